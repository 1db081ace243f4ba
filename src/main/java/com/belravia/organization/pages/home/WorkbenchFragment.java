/*
 * Shows the counts of staff, campuses, classrooms, courses and orders for the brand saved under
 * "DEFAULT_BRANDID". initUI binds the views, and loadData runs when the view loads and again on
 * every refreshFragment. When no brand is stored, loadData shows the notice and a fresh
 * WorkbenchTJInfo. Otherwise it fetches the counts from WorkbenchServers and writes them through
 * showData.
 */
package com.belravia.organization.pages.home;

import android.view.View;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.RoleFragment;
import com.belravia.organization.servers.WorkbenchServers;
import com.belravia.organization.storage.vo.WorkbenchTJInfo;
import com.dradeno.agency.R;

/**
 * 工作台：当前品牌的统计数据
 */
public class WorkbenchFragment extends RoleFragment {

    private TextView noticeView, staffCountView, campusCountView, classroomCountView, courseCountView, orderCountView;

    @Override
    protected int getContentViewResource() {
        return R.layout.fragment_home_workbench;
    }

    @Override
    protected void initUI() {
        noticeView = (TextView) find(R.id.workbench_notice_view, null);
        staffCountView = (TextView) find(R.id.workbench_staff_count_view, null);
        campusCountView = (TextView) find(R.id.workbench_campus_count_view, null);
        classroomCountView = (TextView) find(R.id.workbench_classroom_count_view, null);
        courseCountView = (TextView) find(R.id.workbench_course_count_view, null);
        orderCountView = (TextView) find(R.id.workbench_order_count_view, null);
    }

    @Override
    protected void onViewDidLoad() {
        loadData();
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        loadData();
    }

    /**
     * 加载统计数据，未选择品牌时显示提示
     */
    public void loadData() {
        // noticeView is assigned in initUI, so a refresh that arrives before the views exist
        // returns here without touching any view.
        if (noticeView == null) {
            return;
        }
        // With no brand id stored, the notice is shown and a fresh WorkbenchTJInfo replaces any
        // counts left over from an earlier load.
        if (!TextUtils.textIsNotNull(PreManager.getInstance().getData("DEFAULT_BRANDID", ""))) {
            noticeView.setVisibility(View.VISIBLE);
            showData(new WorkbenchTJInfo());
            return;
        }
        noticeView.setVisibility(View.GONE);
        new WorkbenchServers().getWorkbenchMainDatas(new HttpCallBack<WorkbenchTJInfo>() {
            @Override
            public void onSuccess(WorkbenchTJInfo data) {
                showData(data);
            }

            @Override
            public void onFail(String msg) {
                // The request can finish after the fragment has been detached; getActivity() is
                // then null and the failure message is dropped.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).toastMessage(msg);
                }
            }
        });
    }

    private void showData(WorkbenchTJInfo data) {
        // Each count is turned into text with String.valueOf, so the labels show the raw numbers
        // from the info object.
        staffCountView.setText(String.valueOf(data.getStaff_count()));
        campusCountView.setText(String.valueOf(data.getCampus_count()));
        classroomCountView.setText(String.valueOf(data.getClassroom_count()));
        courseCountView.setText(String.valueOf(data.getCourse_count()));
        orderCountView.setText(String.valueOf(data.getOrder_count()));
    }

    @Override
    public void onClick(View view) {
    }
}
