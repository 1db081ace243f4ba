/*
 * Shows a paged list of an employee's resume entries through BasePageActivity, where each row
 * shows the entry content and its time. Add and edit open AddOrUpdateResumeActivity under one
 * request code, and a RESULT_OK reply reloads the list. Delete asks for confirmation, calls the
 * server, and on success removes the row from the loaded data without reloading. The employee id
 * from the intent is sent with each page request and each editor launch.
 */
package com.belravia.organization.pages.home.operates.empmanager.emps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.adapters.PageAdapter;
import com.belravia.organization.pages.bases.BasePageActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.emp.ResumeVO;
import com.dradeno.agency.R;

public class ResumeListActivity extends BasePageActivity<ResumeVO> {

    private String empId;
    /**
     * Add and edit share this request code because both end in the same refresh.
     */
    private final int REFRESH_FLAG = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so empId is set before the base class can trigger a load.
        empId = getIntent().getStringExtra("empId");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_list);
    }

    @Override
    protected void initUI() {
        super.initUI();
        loadData();
    }

    @Override
    protected void loadData() {
        // Only the first load covers the screen with the loading view.
        if (isFirst) {
            showLoadingView();
        }
        // Page number comes from the inherited pageIndex; the response or error is forwarded
        // unchanged to the base class's callback.
        new OperateNewServers().getResumeDatas(pageIndex,empId, new HttpCallBack<BasePage<ResumeVO>>() {
            @Override
            public void onSuccess(BasePage<ResumeVO> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.emp_manager_activity_resume_title);
    }

    @Override
    protected void addAction() {
        Intent intent = new Intent(this, AddOrUpdateResumeActivity.class);
        intent.putExtra("empId", empId);
        startActivityForResult(intent, REFRESH_FLAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh happens only when the editor saved successfully; backing out of it changes
        // nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REFRESH_FLAG) {
                refresh();
            }
        }
    }

    @Override
    protected String itemDes() {
        // The item description reuses the page title string.
        return getResString(R.string.emp_manager_activity_resume_title);
    }

    @Override
    protected PageAdapter getPageAdapter() {
        return new ResumeAdaper(this);
    }

    class ResumeAdaper extends PageAdapter<ResumeVO> {
        public ResumeAdaper(OrganizationBaseActivity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_resume_list_item, null);
                viewHolder.titleview = convertView.findViewById(R.id.name_view);
                viewHolder.timeview = convertView.findViewById(R.id.fb_time_view);
                viewHolder.editview = convertView.findViewById(R.id.edit_tag_view);
                viewHolder.deleteview = convertView.findViewById(R.id.delete_tag_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The final local ties this bind's listeners to this position's entry; they are reset
            // on every bind because recycled rows change records.
            final ResumeVO resumeVO = datas.get(position);
            // The entry content itself serves as the row title, since resume entries have no
            // separate title field.
            viewHolder.titleview.setText(TextUtils.getText(resumeVO.getContent()));
            viewHolder.timeview.setText("时间: " + TextUtils.getText(resumeVO.getObtain_time()));
            viewHolder.editview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ResumeListActivity.this, AddOrUpdateResumeActivity.class);
                    intent.putExtra("empId", empId);
                    // Passing resumeVO switches the editor to edit mode, where it saves by the
                    // entry's id.
                    intent.putExtra("resumeVO",  resumeVO);
                    startActivityForResult(intent, REFRESH_FLAG);
                }
            });
            viewHolder.deleteview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(ResumeListActivity.this, new DeleteCallBackInterface() {
                        @Override
                        public void delete() {
                            showLoadingView();
                            // The same delete call handles honors too; the id alone identifies the
                            // record.
                            new OperateNewServers().deleteHonorOrResume(resumeVO.getId(), new HttpCallBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    hindLoadingView();
                                    // Local removal keeps the user's scroll and paging state. On
                                    // failure, below, only the loading view is hidden and the row
                                    // stays.
                                    datas.remove(resumeVO);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String msg) {
                                    hindLoadingView();
                                }
                            });
                        }
                    });
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView titleview;
            TextView timeview;
            View editview;
            View deleteview;
        }

    }

}
