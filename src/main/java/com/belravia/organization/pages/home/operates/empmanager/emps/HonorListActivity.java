/*
 * Shows a paged list of an employee's honors, filled by the BasePageActivity paging machinery
 * through loadData. Each row displays title, time and image, and has edit and delete buttons. Add
 * and edit both open the honor editor with startActivityForResult under one request code. A
 * RESULT_OK reply triggers refresh, while a delete removes the row locally after the server
 * confirms. The employee id from the intent is passed along on every load and every editor launch.
 */
package com.belravia.organization.pages.home.operates.empmanager.emps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.adapters.PageAdapter;
import com.belravia.organization.pages.bases.BasePageActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.emp.HonorVO;
import com.dradeno.agency.R;

public class HonorListActivity extends BasePageActivity<HonorVO> {
    private String empId;
    /**
     * One request code serves both add and edit, because both outcomes need the same handling:
     * reload the list.
     */
    private final int REFRESH_FLAG = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // empId is read before super.onCreate so it is already set if base-class setup reaches
        // loadData.
        empId = getIntent().getStringExtra("empId");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_list);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Starts the first page load as soon as the base class has built its views.
        loadData();
    }

    @Override
    protected void loadData() {
        // The full-screen loading view is shown only on the first load; later page loads rely on
        // the base class's own indicators.
        if (isFirst) {
            showLoadingView();
        }
        // Results go straight to the inherited callback, which handles the page data and failures
        // for the base list, using the inherited pageIndex as the page to fetch.
        new OperateNewServers().getHonorDatas(pageIndex, empId, new HttpCallBack<BasePage<HonorVO>>() {
            @Override
            public void onSuccess(BasePage<HonorVO> data) {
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
        return getResString(R.string.emp_manager_activity_honor_title);
    }

    @Override
    protected void addAction() {
        Intent intent = new Intent(this, AddOrUpdateHonorActivity.class);
        intent.putExtra("empId", empId);
        startActivityForResult(intent, REFRESH_FLAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code other than REFRESH_FLAG, or a cancelled editor, leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REFRESH_FLAG) {
                refresh();
            }
        }
    }

    @Override
    protected String itemDes() {
        return getResString(R.string.emp_manager_activity_honor_title);
    }

    @Override
    protected PageAdapter getPageAdapter() {
        return new HonorAdaper(this);
    }

    class HonorAdaper extends PageAdapter<HonorVO> {

        public HonorAdaper(OrganizationBaseActivity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view-holder reuse: child views are looked up once per inflated row and kept
            // in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_honor_list_item, null);
                viewHolder.picview = convertView.findViewById(R.id.pic_view);
                viewHolder.titleview = convertView.findViewById(R.id.name_view);
                viewHolder.timeview = convertView.findViewById(R.id.fb_time_view);
                viewHolder.editview = convertView.findViewById(R.id.edit_tag_view);
                viewHolder.deleteview = convertView.findViewById(R.id.delete_tag_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The item is captured as final so the click listeners set below act on this
            // position's record. They are re-attached on every bind because a recycled row may
            // have shown a different record.
            final HonorVO honorVO = datas.get(position);
            viewHolder.titleview.setText(TextUtils.getText(honorVO.getTitle()));
            viewHolder.timeview.setText("发布时间: " + TextUtils.getText(honorVO.getObtain_time()));
            // The image URL and target view are handed to the application object, which takes care
            // of loading the picture into this row.
            BaseApplication.application.getDisplayImageOptions(honorVO.getImg_id_url(), viewHolder.picview);
            viewHolder.editview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HonorListActivity.this, AddOrUpdateHonorActivity.class);
                    // Passing the honor puts the editor into edit mode; empId is passed too so the
                    // editor has the employee context.
                    intent.putExtra("honorVO",  honorVO);
                    intent.putExtra("empId", empId);
                    startActivityForResult(intent, REFRESH_FLAG);
                }
            });
            viewHolder.deleteview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(HonorListActivity.this, new OrganizationBaseActivity.DeleteCallBackInterface() {
                        @Override
                        public void delete() {
                            showLoadingView();
                            // Delete runs only after the user confirms in the shared delete
                            // dialog.
                            new OperateNewServers().deleteHonorOrResume(honorVO.getId(), new HttpCallBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    hindLoadingView();
                                   // On success the row is removed from the loaded data and the
                                   // view redrawn, instead of reloading, so the current paging
                                   // position is kept. Removal is of the same object that was
                                   // bound.
                                   datas.remove(honorVO);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String msg) {
                                    // A failed delete only hides the loading view and keeps the
                                    // row.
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
            ImageView picview;
            TextView titleview;
            TextView timeview;
            View editview;
            View deleteview;
        }
    }
}
