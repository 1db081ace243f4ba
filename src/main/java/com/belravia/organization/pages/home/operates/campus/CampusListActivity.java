/*
 * Lists the brand's campuses fetched through ClassRoomServers and opens the classroom list for a
 * tapped campus. onCreate wires the adapter and the item click, then loadData fills the adapter
 * and lets showNullView show the empty state when nothing came back. isSelectedMode and
 * selectedCampusId are hooks for subclasses. When a subclass overrides them, each row shows a
 * check mark instead of the arrow, ticked when its id matches the selected one.
 */
package com.belravia.organization.pages.home.operates.campus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.pages.bases.BaseListNullActivity;
import com.belravia.organization.pages.home.operates.classroommanager.ClassRoomListActivity;
import com.belravia.organization.servers.ClassRoomServers;
import com.belravia.organization.storage.vo.CampusVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校区管理：品牌的校区列表，点击校区查看该校区的教室
 */
public class CampusListActivity extends BaseListNullActivity {

    protected ListView campusListView;
    protected CampusAdapter campusAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_list);
        campusListView = findViewById(R.id.campus_list_view);
        campusAdapter = new CampusAdapter();
        campusListView.setAdapter(campusAdapter);
        campusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's CampusVO for that row, so the cast holds
                // as long as CampusAdapter is this list's adapter.
                onCampusClick((CampusVO) parent.getItemAtPosition(position));
            }
        });
        loadData();
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_campus_list_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected boolean isAddItem() {
        return false;
    }

    private void loadData() {
        // The loading view is hidden in both callbacks, so it never stays up after the request
        // ends.
        showLoadingView();
        new ClassRoomServers().findCompanyByAgencyId(new HttpCallBack<List<CampusVO>>() {
            @Override
            public void onSuccess(List<CampusVO> data) {
                hindLoadingView();
                // refresh swaps in the server list, or an empty list for null, before showNullView
                // inspects the adapter.
                campusAdapter.refresh(data);
                showNullView(campusAdapter, campusListView, R.string.activity_campus_title, R.mipmap.class_room_null);
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
                toastMessage(msg);
                // Clearing the adapter on failure makes the empty state appear instead of leaving
                // stale rows on screen.
                campusAdapter.refresh(null);
                showNullView(campusAdapter, campusListView, R.string.activity_campus_title, R.mipmap.class_room_null);
            }
        });
    }

    /**
     * 点击校区：打开该校区的教室
     */
    protected void onCampusClick(CampusVO campusVO) {
        Intent intent = new Intent(this, ClassRoomListActivity.class);
        intent.putExtra("campusVO", campusVO);
        startActivity(intent);
    }

    /**
     * 选择模式：行上显示对勾而不是箭头
     */
    protected boolean isSelectedMode() {
        return false;
    }

    /**
     * 打勾的校区 id
     */
    protected Integer selectedCampusId() {
        // Read only while isSelectedMode returns true; each row's id is compared against it with
        // equals.
        return null;
    }

    protected class CampusAdapter extends BaseAdapter {
        private List<CampusVO> campusVOs = new ArrayList<>();

        public void refresh(List<CampusVO> campusVOs) {
            this.campusVOs = campusVOs == null ? new ArrayList<CampusVO>() : campusVOs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return campusVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return campusVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled and a reused convertView keeps its old visibility and image, which
            // is why both branches below set every view they touch.
            if (convertView == null) {
                convertView = LayoutInflater.from(CampusListActivity.this).inflate(R.layout.view_campus_list_item, null);
            }
            CampusVO campusVO = campusVOs.get(position);
            ((TextView) convertView.findViewById(R.id.campus_name_view)).setText(campusVO.getName());
            ImageView checkView = convertView.findViewById(R.id.check_image_view);
            ImageView nextView = convertView.findViewById(R.id.next_image_view);
            if (isSelectedMode()) {
                nextView.setVisibility(View.GONE);
                checkView.setVisibility(View.VISIBLE);
                // A row with a null id is never ticked, and equals against a null selected id is
                // false, so with the default hooks no row is checked.
                boolean checked = campusVO.getId() != null && campusVO.getId().equals(selectedCampusId());
                checkView.setImageDrawable(getSysDrawable(checked ? R.mipmap.choice_2 : R.mipmap.choice_1));
            } else {
                nextView.setVisibility(View.VISIBLE);
                checkView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
