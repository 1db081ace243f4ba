/*
 * Shows the employee directory in the alphabetical list provided by CustomSortListActivity, using
 * its own row adapter. onCreate lets the base class set up first and then calls loadData, which
 * passes the server list through filledData before handing it to the adapter's updateListView.
 * Each row has two buttons; they open the resume list or the honor list for that employee, and
 * only its id is passed on.
 */
package com.belravia.organization.pages.home.operates.empmanager.emps;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.sort.CustomSortListActivity;
import com.belravia.organization.pages.bases.sort.CustomeSortAdapter;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.emp.SortEmpVO;
import com.dradeno.agency.R;

import java.util.List;

/**
 * 员工管理：品牌的员工按字母排列，每人可进入个人履历和个人荣誉
 */
public class EmpListActivity extends CustomSortListActivity<SortEmpVO> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    private void loadData() {
        showLoadingView();
        new OperateServers().getTXLEmpsList(new HttpCallBack<List<SortEmpVO>>() {
            @Override
            public void onSuccess(List<SortEmpVO> data) {
                hindLoadingView();
                // The raw server list goes through the base class's filledData before display; the
                // result is what the adapter shows.
                adapter.updateListView(filledData(data));
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
                toastMessage(msg);
            }
        });
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.emp_manager_activity_emps_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected SortEmpVO createT(SortEmpVO oldmodel) {
        // Returns the same object instead of a copy, since the server items are already SortEmpVO.
        return oldmodel;
    }

    @Override
    protected CustomeSortAdapter getCustomeSortAdapter() {
        // The base class gets its adapter from here, so rows are drawn by EmpsAdapter.getView.
        return new EmpsAdapter(this);
    }

    /**
     * 打开该员工的履历或荣誉列表
     */
    private void toEmpInfos(Class<?> page, SortEmpVO empvo) {
        Intent intent = new Intent(this, page);
        // Only the employee id is passed, under "empId"; the target page works from that id.
        intent.putExtra("empId", empvo.getId());
        startActivity(intent);
    }

    class EmpsAdapter extends CustomeSortAdapter<SortEmpVO> {

        public EmpsAdapter(Context mContext) {
            // No list is passed here; rows come later when loadData calls updateListView.
            super(mContext, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // View holder pattern: the child views are looked up once per inflated row and kept in
            // the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.view_operates_emp_manager_item, null);
                viewHolder.tvLetter = convertView.findViewById(R.id.catalog);
                viewHolder.line = convertView.findViewById(R.id.line_view);
                viewHolder.photoView = convertView.findViewById(R.id.photo_view);
                viewHolder.genderView = convertView.findViewById(R.id.gander_view);
                viewHolder.nameView = convertView.findViewById(R.id.name_textview);
                viewHolder.jobsView = convertView.findViewById(R.id.role_name_textview);
                viewHolder.resumeView = convertView.findViewById(R.id.resume_view);
                viewHolder.honorView = convertView.findViewById(R.id.honor_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final SortEmpVO empvo = list.get(position);
            // A row counts as first when its position equals the position the adapter reports for
            // its own section. The first row of a section shows the letter header and hides the
            // divider line; every other row does the reverse.
            boolean first = position == getPositionForSection(getSectionForPosition(position));
            viewHolder.tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
            viewHolder.tvLetter.setText(empvo.getSortLetters());
            viewHolder.line.setVisibility(first ? View.GONE : View.VISIBLE);
            viewHolder.nameView.setText(TextUtils.getText(empvo.getName()));
            viewHolder.jobsView.setText(TextUtils.getText(empvo.getRole_name()));
            BaseApplication.application.getDisplayImageOptions(empvo.getAvatar_url(), viewHolder.photoView);
            viewHolder.genderView.setImageDrawable(BitmapUtils.getDrawable(mContext,
                    "1".equals(empvo.getSex()) ? R.drawable.svg_male : R.drawable.svg_female));
            // The listeners are set again on every bind so that a recycled row opens the employee
            // it now shows, not the one it showed before.
            viewHolder.resumeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toEmpInfos(ResumeListActivity.class, empvo);
                }
            });
            viewHolder.honorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toEmpInfos(HonorListActivity.class, empvo);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvLetter;
            View line;
            ImageView photoView;
            ImageView genderView;
            TextView nameView;
            TextView jobsView;
            View resumeView;
            View honorView;
        }
    }
}
