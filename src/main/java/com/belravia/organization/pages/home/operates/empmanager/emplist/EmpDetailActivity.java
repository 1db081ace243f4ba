/*
 * Shows one employee's profile from the SortEmpVO passed in the "empVO" intent extra, which
 * EmpListActivity sets when a row is tapped. onCreate reads the extra, sets the layout, then
 * initUI binds every view and fills it from that object. createCampus builds one text row per
 * campus inside a LinearLayout. The two public action methods use the same object's phone number
 * to open the dialer or an SMS app.
 */
package com.belravia.organization.pages.home.operates.empmanager.emplist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.CampusVO;
import com.belravia.organization.storage.vo.emp.SortEmpVO;
import com.dradeno.agency.R;

import java.util.List;

/**
 * 员工详情
 */
public class EmpDetailActivity extends OrganizationBaseActivity {

    /**
     * Comes from the "empVO" extra; it stays null if the extra is missing, in which case initUI
     * leaves every field at its layout default.
     */
    private SortEmpVO empVO;

    private ImageView headerview;

    private ImageView genderview;

    private TextView nicknameview;

    private TextView telview;

    private TextView usernameview;

    private LinearLayout campusviews;

    private TextView roleview;

    private TextView jobview;

    private TextView skkcview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set while base-class setup runs.
        empVO = (SortEmpVO) getIntent().getSerializableExtra("empVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_detail);
        initUI();
        loadData();
    }

    private void initUI() {
        headerview = findViewById(R.id.user_pic_view);
        genderview = findViewById(R.id.gander_view);
        nicknameview = findViewById(R.id.username_view);
        telview = findViewById(R.id.tel_valie_view);
        usernameview = findViewById(R.id.name_value_view);
        campusviews = findViewById(R.id.campus_value_view);
        roleview = findViewById(R.id.role_valie_view);
        jobview = findViewById(R.id.job_state_valie_view);
        skkcview = findViewById(R.id.zskc_valie_view);
        if (empVO != null) {
            BaseApplication.application.getDisplayImageOptions(
                    empVO.getAvatar_url(), headerview);
            // Only the string "1" selects the male icon; any other value, including null, shows
            // the female icon.
            if ("1".equals(empVO.getSex())) {
                genderview.setImageDrawable(BitmapUtils.getDrawable(this, R.drawable.svg_male));
            } else {
                genderview.setImageDrawable(BitmapUtils.getDrawable(this, R.drawable.svg_female));
            }
            nicknameview.setText(TextUtils.getText(empVO.getNickname()));
            usernameview.setText(TextUtils.getText(empVO.getName()));
            // The phone goes through TextUtils.hidePhone instead of being shown as stored; the
            // dial and SMS actions still use the raw number.
            telview.setText(TextUtils.hidePhone(empVO.getPhone()));
            createCampus(empVO.getCampuses());
            // The role line shows getJobs(), while the list screen shows getRole_name() for the
            // same kind of row.
            roleview.setText(TextUtils.getText(empVO.getJobs()));
            // Type "1" shows full-time (全职); every other value, null included, shows part-time
            // (兼职).
            jobview.setText("1".equals(empVO.getType()) ? "全职" : "兼职");
            skkcview.setText(TextUtils.getText(empVO.getSubjects()));
        }
    }

    private void createCampus(List<CampusVO> campusVOs) {
        // Clears earlier rows so that calling this again replaces the campus list rather than
        // adding to it.
        campusviews.removeAllViews();
        // One shared params object gives each row full width and a fixed height of 30dp converted
        // to pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 30));
        if (campusVOs != null && campusVOs.size() > 0) {
            for (CampusVO campusVO : campusVOs) {
                TextView textView = new TextView(this);
                textView.setText(campusVO.getName());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(getSysColor(com.belravia.baselibs.R.color.default_second_text_color));
                textView.setTextSize(15);
                campusviews.addView(textView, layoutParams);
            }
        } else {
            TextView textView = new TextView(this);
            textView.setText("暂无");
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(getSysColor(com.belravia.baselibs.R.color.default_second_text_color));
            textView.setTextSize(15);
            campusviews.addView(textView, layoutParams);
        }
    }

    private void loadData() {

    }

    @Override
    protected String titleMessage() {
        return "员工信息";
    }

    /**
     * The View parameter matches the signature of an XML onClick handler; ACTION_DIAL only opens
     * the dialer with the number filled in and does not place the call.
     */
    public void callPhoneAction(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + empVO.getPhone()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void sendMessageAction(View view) {
        // The "smsto:" URI with ACTION_SENDTO hands the number to an SMS app as the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + empVO.getPhone()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
