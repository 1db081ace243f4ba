/*
 * Add or edit form for one honor record of an employee. When the "honorVO" extra is present the
 * form is pre-filled and saving edits that record by id. Otherwise saving creates a new record for
 * the "empId" extra. The time field opens a SelectedDateView overlay. The picture comes from
 * BasePicActivity through resetBitmap. saveAction first uploads a newly picked image, if there is
 * one, and passes its key to callServer, which finishes with RESULT_OK on success.
 */
package com.belravia.organization.pages.home.operates.empmanager.emps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.https.QNFileUpAndDownManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.BasePicActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.emp.HonorVO;
import com.belravia.organization.views.SelectedDateView;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 新增或者编辑荣誉页面
 */
public class AddOrUpdateHonorActivity extends BasePicActivity {

    /**
     * A non-null value puts the screen in edit mode; it decides the title, the pre-fill, the kept
     * image and which server call is made.
     */
    private HonorVO honorVO;

    /**
     * Only used when creating a new honor; editing addresses the record by honorVO's id instead.
     */
    private String empId;

    private FrameLayout mycontentview;

    private TextView titledesview;

    private InputItemView nameview;

    private InputItemView tiemview;

    private InputItemView contentview;

    private ImageView clickImageView;

    private ImageView resImageView;

    /**
     * Holds the most recently picked picture until it is replaced; it being non-null is what
     * triggers an upload in saveAction.
     */
    protected Bitmap logoBitmap;

    private SelectedDateView selectedDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so base-class setup that calls titleMessage
        // already sees the mode.
        empId = getIntent().getStringExtra("empId");
        honorVO = (HonorVO) getIntent().getSerializableExtra("honorVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_update_honor);
        initUI();
        loadData();
    }

    private void initUI() {
        mycontentview = findViewById(R.id.activity_add_or_update_honor);
        titledesview = findViewById(R.id.title_des_view);
        nameview = findViewById(R.id.name_view);
        tiemview = findViewById(R.id.time_view);
        contentview = findViewById(R.id.content_view);
        clickImageView = findViewById(R.id.showpicimageview);
        resImageView = findViewById(R.id.xkz_imageview);
        // The date picker is added over the form's root FrameLayout at full width.
        selectedDateView = new SelectedDateView(this);
        mycontentview.addView(selectedDateView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // The name field takes at most 30 characters; the hint asks for 2 to 30.
        nameview.addItemView(this,
                InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW,
                true,
                getResString(R.string.emp_manager_activity_honor_name),
                null,
                30,
                "2-30个汉字或英文字母、数字");

        tiemview.addItemView(this,
                InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW,
                false,
                getResString(R.string.emp_manager_activity_honor_time),
                null,
                0);

        // The content field takes at most 200 characters.
        contentview.addItemView(this,
                InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW,
                false,
                getResString(R.string.emp_manager_activity_honor_content),
                null,
                200,
                "2-200汉字或英文字母、数字");


        tiemview.setSelectedListener(new InputItemView.SelectedListener() {
            @Override
            public void callBack(int index) {
                // The picker starts from the text already in the time field, so reopening it shows
                // the last chosen date.
                selectedDateView.setDate(tiemview.getValue());
                selectedDateView.selectedStartTimeAction();
            }
        });

        selectedDateView.setCallBackListener(new SelectedDateView.CallBackListener() {
            @Override
            public void callBack(boolean isTrue, String time) {
                // Only a confirmed pick writes the time back; a cancelled one leaves the field
                // unchanged.
                if (isTrue) {
                    tiemview.getValueView(TextView.class).setText(time);
                }
            }
        });

        if (honorVO != null) {
            nameview.setValue(honorVO.getTitle());
            tiemview.getValueView(TextView.class).setText(honorVO.getObtain_time());
            contentview.setValue(honorVO.getContent());
            titledesview.setText(getResString(R.string.emp_manager_activity_honor_edit_des));
            // The URL is used only for display; saving without a new picture sends getImg_id()
            // instead.
            String path = honorVO.getImg_id_url();
            if (!TextUtils.isNull(path)) {
                clickImageView.setVisibility(View.GONE);
                resImageView.setVisibility(View.VISIBLE);
                BaseApplication.application.getDisplayImageOptions(path, resImageView);
            }
        } else {
            titledesview.setText(getResString(R.string.emp_manager_activity_honor_add_des));
        }
    }

    private void loadData() {

    }

    public void takenPicAction(View view) {
        // Asks the picture dialog for a 4 by 3 Size; the result comes back through resetBitmap.
        showPicDialog(new com.belravia.baselibs.pages.picselected.BasePicActivity.Size(4, 3));
    }

    @Override
    protected void resetBitmap(Bitmap bitmap, String filepath) {
        clickImageView.setVisibility(View.GONE);
        resImageView.setVisibility(View.VISIBLE);
        resImageView.setImageBitmap(bitmap);
        // Recycles the previous picture's memory before replacing it, so repeated picks do not
        // keep old bitmaps alive.
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
        }
        logoBitmap = bitmap;
    }

    @Override
    protected String titleMessage() {
        return honorVO != null ? getResString(R.string.emp_manager_activity_honor_edit_title) :
                getResString(R.string.emp_manager_activity_honor_add_title) ;
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResources().getString(R.string.curriculum_activity_add_title_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getResources().getColor(R.color.theme_main_background_color));
        // The listener is on the whole right-hand container, so taps anywhere in it, not just on
        // the text, trigger saveAction.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
        ));
    }

    private void saveAction() {
        final String title = nameview.getValue();
        // Only the name is required; time and content may be empty.
        if (TextUtils.isNull(title)) {
            toastMessage(getResString(R.string.emp_manager_activity_honor_name_toast));
        } else {
            String oldtime = tiemview.getValueView(TextView.class).getText().toString();
            // The field's placeholder text for "not selected" means no time was picked, so it is
            // sent as an empty string.
            if (getResString(R.string.sys_selected_default_unselected).equals(oldtime)) {
                oldtime = "";
            }
            final String time = oldtime;
            final String content = contentview.getValue();
            List<FileVO> files = new ArrayList<FileVO>();
            if (logoBitmap != null) {
                // The key "img" is the one read back from the upload result map.
                files.add(new FileVO(logoBitmap, "img"));
            }
            showLoadingView();
            if (files.size() > 0) {
                QNFileUpAndDownManager qnFileUpAndDownManager = new QNFileUpAndDownManager();
                qnFileUpAndDownManager.init(QNFileUpAndDownManager.TokenType.PUBLIC);
                // The honor is saved only after the upload succeeds. If the upload fails, only the
                // loading view is hidden and nothing is saved.
                qnFileUpAndDownManager.upfiles(files, new QNFileUpAndDownManager.FileCallBack() {
                    @Override
                    public void callback(boolean uploadtag, LinkedHashMap<String, String> uploadfiles) {
                        if (uploadtag) {
                            String img = uploadfiles.get("img");
                            callServer(title, img, time, content);
                        } else {
                            hindLoadingView();
                        }
                    }
                });
            } else {
                // With no new picture, an edit keeps the stored image id and a new honor sends an
                // empty key.
                String image = "";
                if (honorVO != null) {
                    image = honorVO.getImg_id();
                }
                callServer(title, image, time, content);
            }
        }
    }

    private void callServer(String title, String filekey, String time, String content) {
        if (honorVO == null) {
            new OperateNewServers().addHonorData(empId, title, filekey, time, content, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    // RESULT_OK tells the calling screen that a save happened; on failure the
                    // activity stays open with the entered values intact.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        } else {
            new OperateNewServers().editHonorData(honorVO.getId(), title, filekey, time, content, new HttpCallBack<Object>() {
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
