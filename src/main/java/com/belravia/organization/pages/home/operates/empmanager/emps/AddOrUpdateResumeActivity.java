/*
 * Shows a form for adding a resume entry for an employee, or editing one when an existing ResumeVO
 * arrives in the intent. The time row opens an overlaid SelectedDateView, and the picker writes
 * the chosen date back into that row. The save button in the title bar checks that a time was
 * picked, then calls the add or edit server method depending on whether resumeVO is null. A
 * successful save returns RESULT_OK and closes the page, so the calling list can reload.
 */
package com.belravia.organization.pages.home.operates.empmanager.emps;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.emp.ResumeVO;
import com.belravia.organization.views.SelectedDateView;
import com.dradeno.agency.R;

public class AddOrUpdateResumeActivity extends OrganizationBaseActivity {
    private FrameLayout mycontentview;
    private TextView titledesview;
    private InputItemView tiemview;
    private InputItemView contentview;
    private SelectedDateView selectedDateView;


    private ResumeVO resumeVO;
    private String empId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so empId and resumeVO are already set if the
        // base class calls an overridden method such as titleMessage while it is being created.
        empId = getIntent().getStringExtra("empId");
        resumeVO = (ResumeVO) getIntent().getSerializableExtra("resumeVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_update_resume);
        initUI();
        loadData();
    }

    private void initUI() {
        mycontentview = findViewById(R.id.activity_add_or_update_resume);
        titledesview = findViewById(R.id.title_des_view);
        tiemview = findViewById(R.id.time_view);
        contentview = findViewById(R.id.content_view);
        selectedDateView = new SelectedDateView(this);
        // The date picker is laid over the whole page width.
        mycontentview.addView(selectedDateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // The time row is a select-only field; its text changes only through the date picker
        // callback below or the edit-mode prefill.
        tiemview.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW, true, getResString(R.string.emp_manager_activity_resume_time), null, 0);
        contentview.addItemView(this, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW, false, getResString(R.string.emp_manager_activity_resume_content), null, 100, "2-100个汉字或英文字母、数字");
        tiemview.setSelectedListener(new InputItemView.SelectedListener() {
            @Override
            public void callBack(int index) {
                // Seeds the picker with the row's current value, so that when an existing entry is
                // edited the picker opens on the stored date rather than a blank one.
                selectedDateView.setDate(tiemview.getValue());
                selectedDateView.selectedStartTimeAction();
            }
        });

        selectedDateView.setCallBackListener(new SelectedDateView.CallBackListener() {
            @Override
            public void callBack(boolean isTrue, String time) {
                // Only a confirmed pick overwrites the row; a cancelled picker leaves whatever
                // time was shown before.
                if (isTrue) {
                    tiemview.getValueView(TextView.class).setText(time);
                }
            }
        });

        // A non-null resumeVO means edit mode: the row values come from the entry, and the header
        // text switches to the edit description.
        if(resumeVO != null){
            tiemview.getValueView(TextView.class).setText(resumeVO.getObtain_time());
            contentview.setValue(resumeVO.getContent());
            titledesview.setText(getResString(R.string.emp_manager_activity_resume_edit_des));
        }else {
            titledesview.setText(getResString(R.string.emp_manager_activity_resume_add_des));
        }
    }

    private void loadData() {

    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResources().getString(R.string.curriculum_activity_add_title_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getResources().getColor(R.color.theme_main_background_color));
        // The listener sits on the whole right-hand container, not just the label, so a tap
        // anywhere in that area triggers a save.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void saveAction() {
        // While no date has been picked, the row shows the system "unselected" string. Comparing
        // against that string is how a missing time is detected: for example, text equal to that
        // default shows the toast and no request is sent.
        String time = tiemview.getValueView(TextView.class).getText().toString();
        if(getResString(R.string.sys_selected_default_unselected).equals(time)){
            toastMessage(getResString(R.string.emp_manager_activity_resume_time_toast));
            return;
        }
        String content = contentview.getValue();
        showLoadingView();
        // Add sends empId so the new entry is attached to this employee; edit sends only the
        // entry's own id, because the record already exists.
        if(resumeVO == null) {
            new OperateNewServers().addResumeData(empId, time, content, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    // RESULT_OK tells the opening list activity to refresh; the empty Intent
                    // carries no data.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    // On failure only the loading view is hidden, and the page stays open with the
                    // user's input kept so the save can be retried.
                    hindLoadingView();
                }
            });
        }else {
            new OperateNewServers().editResumeData(resumeVO.getId(),  time, content, new HttpCallBack<Object>() {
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

    @Override
    protected String titleMessage() {
        // The page title follows the same null test on resumeVO as initUI, so title and header
        // text always agree on add versus edit.
        return resumeVO != null ? getResString(R.string.emp_manager_activity_resume_edit_title) : getResString(R.string.emp_manager_activity_resume_add_title);
    }
}
