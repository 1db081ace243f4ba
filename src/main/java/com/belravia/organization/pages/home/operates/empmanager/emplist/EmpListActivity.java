/*
 * Shows the staff contact list grouped by sort letter, built on CustomSortListActivity. onCreate
 * fetches every employee through OperateServers, passes the result through the base class's
 * filledData, and hands it to the adapter. EmpsAdapter draws each row and shows a letter header
 * only on the first row of each group. Tapping a row sends that SortEmpVO to EmpDetailActivity
 * under the "empVO" extra.
 */
package com.belravia.organization.pages.home.operates.empmanager.emplist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.sort.CustomSortListActivity;
import com.belravia.organization.pages.bases.sort.CustomeSortAdapter;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.CampusVO;
import com.belravia.organization.storage.vo.emp.SortEmpVO;
import com.dradeno.agency.R;

import java.util.List;

/**
 * 员工通讯录列表
 */
public class EmpListActivity extends CustomSortListActivity<SortEmpVO> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls use sortListView and adapter from the base class, so they run only after
        // super.onCreate.
        initUI();
        loadData();
    }

    private void initUI() {
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the AdapterView, so the object passed on is whatever the
                // adapter holds at that position.
                SortEmpVO empvo = (SortEmpVO) parent.getItemAtPosition(position);
                Intent intent = new Intent(EmpListActivity.this, EmpDetailActivity.class);
                // The key "empVO" must match the one EmpDetailActivity reads; the object travels
                // as a Serializable extra.
                intent.putExtra("empVO", empvo);
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // The loading view is hidden on both success and failure, so it never stays up after the
        // request ends.
        showLoadingView();
        new OperateServers().getTXLEmpsList(new HttpCallBack<List<SortEmpVO>>() {
            @Override
            public void onSuccess(List<SortEmpVO> data) {
                hindLoadingView();
                // filledData is applied before the list is handed to the adapter, so rows are
                // shown in their processed form, not as raw server data.
                adapter.updateListView(filledData(data));
            }

            @Override
            public void onFail(String msg) {
                // On failure the message is dropped and the list keeps whatever it showed before.
                hindLoadingView();
            }
        });
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.emp_manager_activity_txl_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    /**
     * Fills the base class's hook for building a fresh SortEmpVO from a source model. It copies
     * ten fields one by one; any field not listed, such as the sort letters, is left at the new
     * object's default.
     */
    @Override
    protected SortEmpVO createT(SortEmpVO oldmodel) {
        SortEmpVO sortEmpVO = new SortEmpVO();
        sortEmpVO.setName(oldmodel.getName());
        sortEmpVO.setNickname(oldmodel.getNickname());
        sortEmpVO.setAvatar_url(oldmodel.getAvatar_url());
        sortEmpVO.setSex(oldmodel.getSex());
        sortEmpVO.setCampuses(oldmodel.getCampuses());
        sortEmpVO.setRole_name(oldmodel.getRole_name());
        sortEmpVO.setJobs(oldmodel.getJobs());
        sortEmpVO.setPhone(oldmodel.getPhone());
        sortEmpVO.setType(oldmodel.getType());
        sortEmpVO.setSubjects(oldmodel.getSubjects());
        return sortEmpVO;
    }

    @Override
    protected CustomeSortAdapter getCustomeSortAdapter() {
        return new EmpsAdapter(this);
    }

    class EmpsAdapter extends CustomeSortAdapter<SortEmpVO> {

        public EmpsAdapter(Context mContext) {
            // Passes null as the starting data; rows appear once loadData calls updateListView.
            super(mContext, null);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a new row is inflated and its views looked up once, then
            // later calls fetch the holder from the recycled view's tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.view_operates_emp_sort_txl_item, null);
                viewHolder.line = convertView.findViewById(R.id.line_view);
                viewHolder.tvLetter = convertView.findViewById(R.id.catalog);
                viewHolder.photoView = convertView.findViewById(R.id.photo_view);
                viewHolder.genderView = convertView.findViewById(R.id.gander_view);
                viewHolder.nameView = convertView.findViewById(R.id.name_textview);
                viewHolder.nicknameView = convertView.findViewById(R.id.nickname_textview);
                viewHolder.jobsView = convertView.findViewById(R.id.role_name_textview);
                viewHolder.campusView = convertView.findViewById(R.id.campus_textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SortEmpVO empvo = list.get(position);
            //根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);
            // The row counts as the first of its letter group when it is the position the base
            // class returns for its section. Only that row shows the letter, e.g. the first "B"
            // name after the last "A" name.
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(empvo.getSortLetters());
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
            // The divider follows the opposite rule, hidden under a group header and shown between
            // rows inside a group.
            if (position == getPositionForSection(section)) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            viewHolder.nameView.setText(TextUtils.getText(empvo.getName()));
            // A nickname that TextUtils.isNull reports as null is hidden entirely rather than
            // shown as an empty line.
            if (!TextUtils.isNull(empvo.getNickname())) {
                viewHolder.nicknameView.setVisibility(View.VISIBLE);
                viewHolder.nicknameView.setText(TextUtils.getText(empvo.getNickname()));
            } else {
                viewHolder.nicknameView.setVisibility(View.GONE);
            }
            viewHolder.jobsView.setText(TextUtils.getText(empvo.getRole_name()));
            BaseApplication.application.getDisplayImageOptions(
                    empvo.getAvatar_url(), viewHolder.photoView);
            if ("1".equals(empvo.getSex())) {
                viewHolder.genderView.setImageDrawable(BitmapUtils.getDrawable(mContext, R.drawable.svg_male));
            } else {
                viewHolder.genderView.setImageDrawable(BitmapUtils.getDrawable(mContext, R.drawable.svg_female));
            }
            // Campus names are joined with commas, e.g. ["East", "West"] gives "East,West". No
            // comma is added while the buffer is still empty, so the first name gets none.
            if (empvo.getCampuses() != null && empvo.getCampuses().size() > 0) {
                StringBuffer stringBuffer = new StringBuffer("");
                for (CampusVO campusVO : empvo.getCampuses()) {
                    if (stringBuffer.toString().length() <= 0) {
                        stringBuffer.append(campusVO.getName());
                    } else {
                        stringBuffer.append(",").append(campusVO.getName());
                    }
                }
                viewHolder.campusView.setText(stringBuffer.toString());
            } else {
                // Rows with no campuses fall back to the sys_default_null string resource.
                viewHolder.campusView.setText(EmpListActivity.this.getResString(R.string.sys_default_null) );
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvLetter;
            View line;
            ImageView photoView;
            ImageView genderView;
            TextView nameView;
            TextView nicknameView;
            TextView jobsView;
            TextView campusView;
        }
    }
}
