/*
 * Provides a form screen that adds a new classroom or, when the launching Intent carries a
 * "classRoomVO" extra, edits that classroom. Name and address are typed in a separate input
 * screen. Each view then shows only an entered/unentered placeholder, and the real text is kept in
 * the view's tag. Campus and property are picked in child activities whose results come back
 * through onActivityResult. The title-bar save button runs submitAction, which checks the campus,
 * name and address and uploads any new pictures. submitData then sends either an add or an update
 * request and, on success, finishes with RESULT_OK.
 */
package com.belravia.organization.pages.home.operates.classroommanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.https.QNFileUpAndDownManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.bases.BaseUploadEditPicsActivity;
import com.belravia.organization.pages.home.teachings.tm.CampusSelectedListActivity;
import com.belravia.organization.servers.ClassRoomServers;
import com.belravia.organization.storage.vo.CampusVO;
import com.belravia.organization.storage.vo.classroom.ClassRoomVO;
import com.dradeno.agency.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加或编辑教室
 */
public class AddOrUpdateClassRoomActivity extends BaseUploadEditPicsActivity {

    /**
     * Stays null in add mode until a campus is picked; submitAction refuses to save while it is
     * null.
     */
    private CampusVO campusVO;

    /**
     * Request code for the campus picker, matched against requestCode in onActivityResult.
     */
    private int REQUEST_XZXQ = 1000;//选择校区

    /**
     * Name and address views hold only placeholder text; the values that are sent come from their
     * tags.
     */
    private TextView campusNameView;//校区名称
    private EditText stuNumView;//容纳人数
    private TextView propertView;//教室属性
    private TextView nameView;//教室名称
    private TextView addressView;//教室地址

    /**
     * Decides the mode: null means add, non-null means edit, for the title, the initial field
     * values and the server call.
     */
    private ClassRoomVO classRoomVO;

    private int REQUEST_PROPERTY_CODE = 1001;//选择教室属性

    /**
     * Selection string passed to and returned from ClassRoomPropertActivity and sent as the config
     * field; an empty string means nothing has been picked yet.
     */
    private String propertyIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate so that overrides such as titleMessage already see the add or
        // edit mode if the base class calls them during its own setup.
        classRoomVO = (ClassRoomVO) getIntent().getSerializableExtra("classRoomVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_update_class_room);

        initUI();
        resetUI();
        loadData();
    }

    private void initUI() {
        TextView noticesview = findViewById(R.id.title_notice_view);
        campusNameView = findViewById(R.id.campus_value_view);
        stuNumView = findViewById(R.id.cr_stu_num_value_view);
        propertView = findViewById(R.id.cr_propert_value_view);
        nameView = findViewById(R.id.cr_name_value_view);
        addressView = findViewById(R.id.cr_address_value_view);


        // These three settings limit the capacity to at most 5 digit characters, so the count sent
        // is an empty string or a digit string up to 99999.
        stuNumView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        stuNumView.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        stuNumView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        setEditTextSelection(stuNumView);


        setSysFocus(noticesview);

        // In edit mode each field is seeded from classRoomVO, and the tags get the stored name and
        // address so that submitAction can send them unchanged.
        if (classRoomVO == null) {
            noticesview.setText(getResString(R.string.activity_class_room_mananger_add_notices));
            createView(null, null);
        } else {
            noticesview.setText(getResString(R.string.activity_class_room_mananger_edit_notices));
            campusNameView.setText(getResString(R.string.sys_selected_default_entered));
            campusVO = new CampusVO();
            campusVO.setId(classRoomVO.getCampus_ids());
            campusVO.setName(classRoomVO.getName());

            nameView.setText(getResString(R.string.sys_selected_default_entered));
            nameView.setTag(classRoomVO.getClassroom_name());
            addressView.setText(getResString(R.string.sys_selected_default_entered));
            addressView.setTag(classRoomVO.getClassroom_adress());

            // Capacity is filled only when the stored count is present; otherwise the field stays
            // empty.
            if (!TextUtils.isNull(classRoomVO.getClassroom_count())) {
                stuNumView.setText(String.valueOf(classRoomVO.getClassroom_count()));
            }
            String property = classRoomVO.getClassroom_confi();
            if (TextUtils.textIsNotNull(property)) {
                // propertyIds is only replaced when the stored value has text, so an empty stored
                // value keeps the "" default.
                propertyIds = property;
                propertView.setText(getResString(R.string.sys_selected_default_entered));
            }

            // Existing images are handed to the base class's picture grid; in add mode createView
            // receives nulls instead.
            createView(classRoomVO.getClassroom_img(), classRoomVO.getImgs());
        }
    }

    public void toGetNameAction(View view) {
        // Finds the current value for the input screen: the unentered placeholder means "",
        // otherwise the tag holds it, and a missing tag also gives "".
        String value = nameView.getText().toString();
        if (value.equals(getResString(R.string.sys_selected_default_unentered))) {
            value = "";
        } else {
            Object object = nameView.getTag();
            if (object != null) {
                value = object.toString();
            } else {
                value = "";
            }
        }
        String titleName = getResString(R.string.activity_class_room_mananger_cr_name);
        String hint = "2-30个汉字或英文字母、数字";
        String notices = titleName + "输入最多30个" + getResString(R.string.sys_input_des_hz);

        // The input screen gets a limit of 30; the callback decides whether the typed text is
        // accepted, with true accepting it and false keeping the user on that screen.
        BaseInputActivity.toInputActivity(30, this, value, hint, notices, titleName, new BaseInputActivity.CallbackListener() {

            @Override
            public void init(BaseInputActivity context) {

            }

            @Override
            public boolean callBack(String message) {
                boolean ischeck = false;
                // Accepted when TextUtils.getLength reports 60 or less. Empty text is accepted too
                // and puts the view back to the unentered placeholder.
                if (TextUtils.getLength(message) <= 60) {
                    if (message.length() == 0) {
                        nameView.setText(getResString(R.string.sys_selected_default_unentered));
                    } else {
                        nameView.setText(getResString(R.string.sys_selected_default_entered));
                    }
                    // The tag is replaced on every accepted input, including an empty one, and
                    // submitAction reads only this tag.
                    nameView.setTag(message);
                    ischeck = true;
                } else {
                    toastMessage("请输入2-30个汉字或英文字母、数字！");
                }
                return ischeck;
            }
        });
    }

    public void toGetAddressAction(View view) {
        String value = addressView.getText().toString();
        if (value.equals(getResString(R.string.sys_selected_default_unentered))) {
            value = "";
        } else {
            Object object = addressView.getTag();
            if (object != null) {
                value = object.toString();
            } else {
                value = "";
            }
        }
        String titleName = getResString(R.string.activity_class_room_mananger_cr_address);
        String hint = "4-50个汉字或英文字母、数字";
        String notices = titleName + "输入最多50个" + getResString(R.string.sys_input_des_hz);

        // Same flow as the name input, with a limit of 50 passed in and a getLength ceiling of 100
        // in the callback.
        BaseInputActivity.toInputActivity(50, this, value, hint, notices, titleName, new BaseInputActivity.CallbackListener() {

            @Override
            public void init(BaseInputActivity context) {

            }

            @Override
            public boolean callBack(String message) {
                boolean ischeck = false;
                if (TextUtils.getLength(message) <= 100) {
                    if (message.length() == 0) {
                        addressView.setText(getResString(R.string.sys_selected_default_unentered));
                    } else {
                        addressView.setText(getResString(R.string.sys_selected_default_entered));
                    }
                    // Stored in the tag so that submitAction sends this text rather than the
                    // placeholder shown.
                    addressView.setTag(message);
                    ischeck = true;
                } else {
                    toastMessage("请输入4-50个汉字或英文字母、数字！");
                }
                return ischeck;
            }
        });
    }

    @Override
    protected int isUseMultiple() {
        return 6;
    }

    private void resetUI() {
        // Flags the campus, name and address titles as required; capacity, property and pictures
        // are optional.
        setUnAbleNull(R.id.campus_title_view);
        setUnAbleNull(R.id.cr_name_title_view);
        setUnAbleNull(R.id.cr_address_title_view);
    }

    private void loadData() {
    }


    @Override
    protected int getGridViewContentId() {
        return R.id.pics_view;
    }

    @Override
    protected String titleMessage() {
        return classRoomVO == null ? getResString(R.string.activity_class_room_mananger_add_title)
                : getResString(R.string.activity_class_room_mananger_eidt_title);

    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResources().getString(R.string.curriculum_activity_add_title_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getResources().getColor(R.color.theme_main_background_color));
        rightContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitAction();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,//
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void selectedCamputsAction(View view) {

        Intent intent = new Intent(this, CampusSelectedListActivity.class);
        // The current campus, possibly null, is passed along to the picker.
        intent.putExtra("campusVO", campusVO);
        startActivityForResult(intent, REQUEST_XZXQ);

    }

    public void selectedCRPropertAction(View view) {

        Intent intent = new Intent(this, ClassRoomPropertActivity.class);
        intent.putExtra("ids", propertyIds);
        startActivityForResult(intent, REQUEST_PROPERTY_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_XZXQ) {
                // If the picker returns no campus, campusVO becomes null and the label keeps its
                // previous text, but submitAction will then ask for a campus again.
                campusVO = (CampusVO) data.getSerializableExtra("campusVO");
                if (campusVO != null) {
                    campusNameView.setText(campusVO.getName());
                }
            } else if (requestCode == REQUEST_PROPERTY_CODE) {
                propertyIds = data.getStringExtra("ids");
                if (TextUtils.textIsNotNull(propertyIds)) {
                    // The label only shows selected or unselected; the chosen ids themselves live
                    // in propertyIds.
                    propertView.setText(getResString(R.string.sys_selected_default_selected));
                } else {
                    propertView.setText(getResString(R.string.sys_selected_default_unselected));
                }
            }
        }
    }

    private void submitAction() {
        // Checks campus first, then name, then address; the first one that fails shows its hint
        // toast and nothing is sent.
        if (campusVO == null) {
            toastMessage(getResString(R.string.activity_class_room_mananger_cr_xq_hint));
        } else {
            // Captured as final locals so the upload callback below can use them after this method
            // returns.
            final String campusid = campusVO.getId().toString();
            if (TextUtils.isNull(nameView.getTag())) {
                toastMessage(getResString(R.string.activity_class_room_mananger_cr_name_hint));
            } else {
                String oname = "";
                if (nameView.getTag() != null) {
                    oname = nameView.getTag().toString();
                }
                final String name = oname;
                if (TextUtils.isNull(addressView.getTag())) {
                    toastMessage(getResString(R.string.activity_class_room_mananger_cr_dz_hint));
                } else {
                    String oaddress = "";
                    if (addressView.getTag() != null) {
                        oaddress = addressView.getTag().toString();
                    }
                    final String address = oaddress;

                    // Capacity is optional and may be an empty string.
                    final String count = stuNumView.getText().toString();
                    final String config = propertyIds;

                    // The loading view is hidden again on each exit path: a failed upload, and
                    // both onSuccess and onFail of the server call.
                    showLoadingView();

                    List<FileVO> files = getFiles();

                    // With no new pictures the upload is skipped and an empty image string is
                    // passed on.
                    if (files.size() > 0) {
                        QNFileUpAndDownManager qnFileUpAndDownManager = new QNFileUpAndDownManager();
                        qnFileUpAndDownManager.init();
                        qnFileUpAndDownManager.upfiles(files, new QNFileUpAndDownManager.FileCallBack() {
                            @Override
                            public void callback(boolean uploadtag, LinkedHashMap<String, String> uploadfiles) {
                                if (uploadtag) {
                                    // Joins the uploaded values in the map's insertion order, for
                                    // example values "a" and "b" become "a,b"; the first value
                                    // gets no leading comma.
                                    StringBuffer stringBuffer = new StringBuffer("");
                                    for (Map.Entry<String, String> entry : uploadfiles.entrySet()) {
                                        if (stringBuffer.length() <= 0)
                                            stringBuffer.append(entry.getValue());
                                        else
                                            stringBuffer.append(",").append(entry.getValue());
                                    }
                                    submitData(name, address, count, config, stringBuffer.toString(), campusid);
                                } else {
                                    // Upload failure only hides the loading view; no request is
                                    // sent and the form stays open.
                                    hindLoadingView();
                                }
                            }
                        });
                    } else
                        submitData(name, address, count, config, "", campusid);
                }
            }
        }
    }


    private void submitData(String name, String address, String count, String config, String imagesn, String campusid) {
        // The new image string is appended to the result of getoldPics, and the combined text
        // passes through TextUtils.filterSplite before it is sent as the photo list.
        String allphotos = TextUtils.filterSplite(getoldPics().append(imagesn).toString());

        ClassRoomServers classRoomServers = new ClassRoomServers();
        // Add or update is chosen by whether the screen was opened with a classroom.
        if (classRoomVO == null) {
            classRoomServers.addClassRoom(name, address, count, config, allphotos, campusid, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    // Success returns RESULT_OK with an empty Intent, so the caller receives no
                    // data back.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    // On failure the form stays open with its values, so the user can press save
                    // again.
                    hindLoadingView();
                }
            });
        } else {
            // Update sends the edited classroom's id as a string ahead of the same fields that add
            // sends.
            classRoomServers.updateClassRoom(String.valueOf(classRoomVO.getId()), name, address, count, config, allphotos, campusid, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });

        }
    }
}
