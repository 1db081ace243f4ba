/*
 * Creates or edits a class course. The form starts empty, or is filled from the "editCurriculumVO"
 * extra, and each settings page returns its value into a field that showSettings then renders.
 * Campus, charging mode, audition, enrollment and crowd come back through onActivityResult under
 * their request codes. The category comes back through onNewIntent, and the pre-sale date comes
 * from an in-page SelectedDateView. The save button runs submitAction, which checks the required
 * fields, uploads any new pictures first and only then calls submitData to add or update the
 * course.
 */
package com.belravia.organization.pages.home.operates.curriculum;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.https.QNFileUpAndDownManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.baselibs.vo.TypeVO;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.BaseUploadEditPicsActivity;
import com.belravia.organization.pages.home.teachings.tm.CampusSelectedListActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.CampusVO;
import com.belravia.organization.storage.vo.CurriculumVO;
import com.belravia.organization.storage.vo.curriculum.SFModuleVo;
import com.belravia.organization.views.SelectedDateView;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加或编辑班课。"editCurriculumVO" 为空时添加；"campusVO" 为预选的校区。
 * 收费方式、试听、招生人数、适合人群由各自的页面设置后带回；类目由 SelectedSingleTypeActivity
 * 以本页的 action 带回（onNewIntent 里的 "typeVO"）。保存成功后 RESULT_OK。
 */
public class CurriculumIfoActivity extends BaseUploadEditPicsActivity {

    /**
     * Request codes tell onActivityResult which settings page is answering; the category has no
     * code because it returns through onNewIntent instead.
     */
    private static final int REQUEST_CAMPUS = 1000;
    private static final int REQUEST_CHARGING = 1002;
    private static final int REQUEST_AUDITION = 1003;
    private static final int REQUEST_ENROLLMENT = 1004;
    private static final int REQUEST_CROWD = 1005;

    private CurriculumVO curriculumVO;
    private CampusVO campusVO;
    private SFModuleVo sfModuleVo;
    private TypeVO typeVO;//类目
    /**
     * The value -1 stands for no limit both on screen (the unlimited label) and when it is sent to
     * the server as "person".
     */
    private int person = -1;//招生人数，-1 不限
    private int audition = 0;//试听 1 开启
    private String crowd = "";//适合人群，逗号分隔

    private InputItemView nameView, campusView, typeView, crowdView, chargingView, priceView, auditionView,
            enrollmentView, preDateView, desView;
    private SelectedDateView selectedDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so that curriculumVO is already set if
        // titleMessage or any other override is consulted during the base class setup.
        curriculumVO = (CurriculumVO) getIntent().getSerializableExtra("editCurriculumVO");
        campusVO = (CampusVO) getIntent().getSerializableExtra("campusVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_info);
        initUI();
    }

    @Override
    protected String titleMessage() {
        return getResString(curriculumVO == null ? R.string.activity_curriculum_info_add_title
                : R.string.activity_curriculum_info_edit_title);
    }

    @Override
    protected int getGridViewContentId() {
        return R.id.pics_view;
    }

    @Override
    protected int isUseMultiple() {
        return 3;
    }

    private void initUI() {
        // The date picker is laid over the form's FrameLayout and reports back through the
        // callback; a cancelled pick leaves the shown date unchanged.
        selectedDateView = new SelectedDateView(this);
        ((FrameLayout) findViewById(R.id.curriculum_info_view)).addView(selectedDateView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        selectedDateView.setCallBackListener(new SelectedDateView.CallBackListener() {
            @Override
            public void callBack(boolean isSure, String date) {
                if (isSure) {
                    preDateView.getValueView(TextView.class).setText(date);
                }
            }
        });

        nameView = findViewById(R.id.name_view);
        campusView = findViewById(R.id.campus_view);
        typeView = findViewById(R.id.type_view);
        crowdView = findViewById(R.id.crowd_view);
        chargingView = findViewById(R.id.charging_view);
        priceView = findViewById(R.id.price_view);
        auditionView = findViewById(R.id.audition_view);
        enrollmentView = findViewById(R.id.enrollment_view);
        preDateView = findViewById(R.id.pre_date_view);
        desView = findViewById(R.id.des_view);

        nameView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW, true,
                getResString(R.string.activity_curriculum_info_name), null, 30, "2-30个汉字或英文字母、数字");
        campusView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW, true,
                getResString(R.string.activity_curriculum_info_campus), null, 0);
        typeView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW, true,
                getResString(R.string.activity_curriculum_info_type), null, 0);
        crowdView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW, false,
                getResString(R.string.activity_curriculum_info_crowd), null, 0);
        chargingView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW, true,
                getResString(R.string.curriculum_activity_charging_mode_title), null, 0);
        priceView.addItemView(this, InputItemView.INPUTTYPE.EDITE_VIEW, true,
                getResString(R.string.activity_curriculum_info_price), getResString(R.string.activity_curriculum_info_price_hint), 8);
        EditText priceEditView = priceView.getValueView(EditText.class);
        // The input type brings up a numeric keypad with a decimal point, and the key listener
        // accepts only digits and '.' characters.
        priceEditView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEditView.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        auditionView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW, false,
                getResString(R.string.curriculum_activity_audition_title), null, 0);
        enrollmentView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW, false,
                getResString(R.string.curriculum_activity_enrollment_title), null, 0);
        preDateView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW, false,
                getResString(R.string.activity_curriculum_info_pre_date), null, 0);
        desView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW, false,
                getResString(R.string.activity_curriculum_info_des), null, 1000, "班课的内容、目标与安排");

        // In add mode createView receives no existing pictures; in edit mode every field and
        // cached object is rebuilt from the course.
        if (curriculumVO == null) {
            createView(null, null);
        } else {
            nameView.setValue(curriculumVO.getName());
            // In edit mode the course's own campus replaces any "campusVO" extra that onCreate
            // read.
            campusVO = new CampusVO();
            campusVO.setId(curriculumVO.getCampus_id());
            campusVO.setName(curriculumVO.getCampus_name());
            typeVO = new TypeVO(curriculumVO.getCate_name(), curriculumVO.getCate_code());
            crowd = TextUtils.getText(curriculumVO.getCrowd());
            // The charging settings are rebuilt from the course's four fields, so the charging
            // page and submitData work on the same kind of object as after a fresh choice.
            sfModuleVo = new SFModuleVo();
            sfModuleVo.setStyle(curriculumVO.getStyle());
            sfModuleVo.setTimes(curriculumVO.getTimes());
            sfModuleVo.setStart_date(curriculumVO.getStart_date());
            sfModuleVo.setEnd_date(curriculumVO.getEnd_date());
            priceView.getValueView(EditText.class).setText(TextUtils.changeString2(curriculumVO.getAmount()));
            audition = curriculumVO.getAudition();
            person = curriculumVO.getPerson();
            if (!TextUtils.isNull(curriculumVO.getPre_date())) {
                preDateView.getValueView(TextView.class).setText(curriculumVO.getPre_date());
            }
            desView.setValue(curriculumVO.getInfo());
            createView(curriculumVO.getPhoto(), curriculumVO.getPhoto_url());
        }
        // This runs in both modes, so in add mode it shows a campus preselected through the extra,
        // if one was given.
        if (campusVO != null) {
            campusView.getValueView(TextView.class).setText(campusVO.getName());
        }
        if (typeVO != null) {
            typeView.getValueView(TextView.class).setText(typeVO.getName());
        }
        // Called once here and again after every returned setting, so the labels keep matching the
        // fields.
        showSettings();

        campusView.setSelectedListener(selectedListener);
        typeView.setSelectedListener(selectedListener);
        crowdView.setSelectedListener(selectedListener);
        chargingView.setSelectedListener(selectedListener);
        auditionView.setSelectedListener(selectedListener);
        enrollmentView.setSelectedListener(selectedListener);
        preDateView.setSelectedListener(selectedListener);
    }

    /**
     * 显示收费方式、试听、招生人数、适合人群的当前值
     */
    private void showSettings() {
        if (sfModuleVo != null) {
            String mode;
            // Style 1 shows a lesson count, e.g. 10 times gives the label followed by " 10次"; any
            // other style shows the start and end dates joined by "至".
            if (sfModuleVo.getStyle() == 1) {
                mode = getResString(R.string.curriculum_activity_charging_mode_akcsf) + " " + sfModuleVo.getTimes() + "次";
            } else {
                mode = getResString(R.string.curriculum_activity_charging_mode_ayxqsf) + " "
                        + sfModuleVo.getStart_date() + "至" + sfModuleVo.getEnd_date();
            }
            chargingView.getValueView(TextView.class).setText(mode);
        }
        auditionView.getValueView(TextView.class).setText(getResString(audition == 1
                ? R.string.activity_curriculum_info_open : R.string.activity_curriculum_info_close));
        // For example, person 20 is shown as "20人", while -1 shows the unlimited label.
        enrollmentView.getValueView(TextView.class).setText(person == -1
                ? getResString(R.string.activity_curriculum_info_unlimited) : person + "人");
        // Commas stored in crowd are shown as "、", so "a,b" appears as "a、b"; an empty crowd shows
        // the unselected placeholder.
        crowdView.getValueView(TextView.class).setText(TextUtils.isNull(crowd)
                ? getResString(R.string.sys_selected_default_unselected) : crowd.replace(",", "、"));
    }

    private InputItemView.SelectedListener selectedListener = new InputItemView.SelectedListener() {
        @Override
        public void callBack(int id) {
            // The keyboard is closed first so it does not cover the page or picker that opens
            // next.
            closeKeyboard();
            if (id == R.id.campus_view) {
                Intent intent = new Intent(CurriculumIfoActivity.this, CampusSelectedListActivity.class);
                intent.putExtra("campusVO", campusVO);
                startActivityForResult(intent, REQUEST_CAMPUS);
            } else if (id == R.id.type_view) {
                // 类目选到最后一级时以本页的 action 回到这里（onNewIntent）
                Intent intent = new Intent(CurriculumIfoActivity.this, SelectedSingleTypeActivity.class);
                intent.putExtra("action", CurriculumIfoActivity.class.getName());
                intent.putExtra("isMultiselectedFlag", false);
                startActivity(intent);
            } else if (id == R.id.crowd_view) {
                Intent intent = new Intent(CurriculumIfoActivity.this, TypeListMultiselectActivity.class);
                intent.putExtra("title", getResString(R.string.activity_curriculum_info_crowd));
                intent.putExtra("typeVOs", getCrowdTypes());
                startActivityForResult(intent, REQUEST_CROWD);
            } else if (id == R.id.charging_view) {
                Intent intent = new Intent(CurriculumIfoActivity.this, ChargingModeActivity.class);
                intent.putExtra("sfModuleVo", sfModuleVo);
                startActivityForResult(intent, REQUEST_CHARGING);
            } else if (id == R.id.audition_view) {
                Intent intent = new Intent(CurriculumIfoActivity.this, AuditionActivity.class);
                intent.putExtra("sfModuleVo", sfModuleVo);
                // The audition page receives the current price text and audition flag, so it
                // starts from the form's present state.
                intent.putExtra("totlePrice", priceView.getValue());
                intent.putExtra("isSTFlag", audition);
                startActivityForResult(intent, REQUEST_AUDITION);
            } else if (id == R.id.enrollment_view) {
                Intent intent = new Intent(CurriculumIfoActivity.this, EnrollmentActivity.class);
                intent.putExtra("zsrsNum", person);
                startActivityForResult(intent, REQUEST_ENROLLMENT);
            } else if (id == R.id.pre_date_view) {
                // The picker is seeded with the text currently shown in the date row before it
                // opens.
                selectedDateView.setDate(preDateView.getValueView(TextView.class).getText().toString());
                selectedDateView.selectedStartTimeAction();
            }
        }
    };

    /**
     * 适合人群的选项，已选的打勾
     */
    private ArrayList<TypeVO> getCrowdTypes() {
        // An empty crowd splits into a single empty string, so no option is checked unless an
        // option name is itself empty; crowd "a,c" checks the options named "a" and "c".
        List<String> chosen = Arrays.asList(crowd.split(","));
        String[] names = getResources().getStringArray(R.array.curriculum_crowd_types);
        ArrayList<TypeVO> types = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Codes are 1-based positions in the resource array, e.g. the third name gets code 3.
            TypeVO type = new TypeVO(names[i], i + 1);
            type.setCheckFlag(chosen.contains(names[i]));
            types.add(type);
        }
        return types;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without "typeVO" leaves the current category untouched; otherwise a new TypeVO
        // copied from the name and code becomes the field.
        TypeVO selected = (TypeVO) intent.getSerializableExtra("typeVO");
        if (selected != null) {
            typeVO = new TypeVO(selected.getName(), selected.getCode());
            typeView.getValueView(TextView.class).setText(typeVO.getName());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled page, or one that returns no data, leaves every field as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CAMPUS) {
            CampusVO campus = (CampusVO) data.getSerializableExtra("campusVO");
            if (campus != null) {
                campusVO = campus;
                campusView.getValueView(TextView.class).setText(campusVO.getName());
            }
        } else if (requestCode == REQUEST_CHARGING) {
            // The field is replaced as returned; if the page omits "sfModuleVo" it becomes null
            // and submitAction will ask for a charging mode again.
            sfModuleVo = (SFModuleVo) data.getSerializableExtra("sfModuleVo");
        } else if (requestCode == REQUEST_AUDITION) {
            // Missing extras fall back to 0 (audition off) here and to -1 (no limit) for
            // enrollment.
            audition = data.getIntExtra("isSTFlag", 0);
        } else if (requestCode == REQUEST_ENROLLMENT) {
            person = data.getIntExtra("stunum", -1);
        } else if (requestCode == REQUEST_CROWD) {
            // The returned names are joined with commas, e.g. [X, Y] becomes "X,Y", which is the
            // format getCrowdTypes and showSettings read.
            StringBuffer names = new StringBuffer("");
            for (TypeVO type : (ArrayList<TypeVO>) data.getSerializableExtra("typeVOs")) {
                names.append(names.length() > 0 ? "," : "").append(type.getName());
            }
            crowd = names.toString();
        }
        // All setting labels are redrawn, whichever request answered.
        showSettings();
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.curriculum_activity_add_title_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
        // The listener sits on the container rather than on the text view, so the whole right-hand
        // area is tappable.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAction();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void submitAction() {
        closeKeyboard();
        // 依次检查必填项，只提示第一个缺少的
        final String name = nameView.getValue();
        // Only the price is trimmed; the name is checked exactly as typed.
        final String price = priceView.getValue().trim();
        if (TextUtils.isNull(name)) {
            toastMessage(getResString(R.string.activity_curriculum_info_name_toast));
        } else if (campusVO == null) {
            toastMessage(getResString(R.string.activity_curriculum_info_campus_toast));
        } else if (typeVO == null) {
            toastMessage(getResString(R.string.activity_curriculum_info_type_toast));
        } else if (sfModuleVo == null) {
            toastMessage(getResString(R.string.activity_curriculum_info_charging_toast));
        } else if (TextUtils.isNull(price)) {
            toastMessage(getResString(R.string.activity_curriculum_info_price_toast));
        } else {
            showLoadingView();
            // When this list is empty the course is saved at once, with no new picture keys.
            List<FileVO> files = getFiles();
            // 新图片先上传，上传成功后才保存
            if (files.size() > 0) {
                QNFileUpAndDownManager qnFileUpAndDownManager = new QNFileUpAndDownManager();
                // init is called on the manager before upfiles uses it.
                qnFileUpAndDownManager.init();
                qnFileUpAndDownManager.upfiles(files, new QNFileUpAndDownManager.FileCallBack() {
                    @Override
                    public void callback(boolean uploadtag, LinkedHashMap<String, String> uploadfiles) {
                        if (uploadtag) {
                            // Each uploaded key is followed by a comma, e.g. "k1,k2,", and
                            // submitData appends this string after the old picture keys.
                            StringBuffer keys = new StringBuffer("");
                            for (String key : uploadfiles.values()) {
                                keys.append(key).append(",");
                            }
                            submitData(name, price, keys.toString());
                        } else {
                            // On a failed upload only the loading view is hidden; nothing is saved
                            // and the form stays as it is.
                            hindLoadingView();
                        }
                    }
                });
            } else {
                submitData(name, price, "");
            }
        }
    }

    private void submitData(String name, String price, String newPhotos) {
        Map<String, String> course = new HashMap<>();
        course.put("name", name);
        course.put("campus_id", String.valueOf(campusVO.getId()));
        course.put("cate_code", String.valueOf(typeVO.getCode()));
        course.put("cate_name", typeVO.getName());
        // The old picture keys come from getoldPics and the new keys are appended to them; the
        // combined string passes through TextUtils.filterSplite before it is sent.
        course.put("photo", TextUtils.filterSplite(getoldPics().append(newPhotos).toString()));
        course.put("style", String.valueOf(sfModuleVo.getStyle()));
        course.put("times", String.valueOf(sfModuleVo.getTimes()));
        course.put("start_date", sfModuleVo.getStart_date());
        course.put("end_date", sfModuleVo.getEnd_date());
        course.put("amount", price);
        course.put("audition", String.valueOf(audition));
        // An unlimited enrollment is sent as "-1".
        course.put("person", String.valueOf(person));
        course.put("crowd", crowd);
        String preDate = preDateView.getValueView(TextView.class).getText().toString();
        // The unselected placeholder text is never sent as a date; it is replaced by an empty
        // string.
        course.put("pre_date", preDate.equals(getResString(R.string.sys_selected_default_unselected)) ? "" : preDate);
        course.put("info", desView.getValue());
        HttpCallBack<CurriculumVO> callBack = new HttpCallBack<CurriculumVO>() {
            @Override
            public void onSuccess(CurriculumVO data) {
                hindLoadingView();
                // RESULT_OK with an empty intent tells the caller that the save succeeded; no
                // course data is passed back.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
                toastMessage(msg);
            }
        };
        // curriculumVO decides the request: null adds a new course, otherwise the course with that
        // id is updated with the same field map.
        if (curriculumVO == null) {
            new OperateServers().addCurriculum(course, callBack);
        } else {
            new OperateServers().updateCurriculum(String.valueOf(curriculumVO.getId()), course, callBack);
        }
    }
}
