/*
 * Drives a drill-down picker over a tree of SortModel entries. The chosen ancestors are kept in
 * selectedPath, and the list shows the children of the last one. Each tap adds to the path;
 * tapping a leaf ends the walk. Each back step removes one level from the path, and only when the
 * path is empty does the screen itself close. The title-bar back and the system back both go
 * through backLevel, so they behave the same.
 */
package com.belravia.organization.pages.bases;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.libs.sortlistview.SortModel;
import com.belravia.baselibs.vo.SortVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择：逐级列出 (省 → 市 → 区)，选到没有下一级的一项后，
 * 以 "actionname" (页面类名或 action) 重新打开调用页 (CLEAR_TOP | SINGLE_TOP，调用页在 onNewIntent 中收到)，
 * 带回 "sortModel" (所选的 SortModel) 和 "allname" (各级名称以空格相连，如 "广东省 深圳市 南山区")
 */
public class SortListActivity extends OrganizationBaseActivity {

    private String actionName;
    private SortVO sortVO;
    /**
     * 已选的上级
     */
    private List<SortModel> selectedPath = new ArrayList<SortModel>();
    private List<SortModel> items = new ArrayList<SortModel>();
    private SortAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the title data is there during the base class's setup.
        actionName = getIntent().getStringExtra("actionname");
        sortVO = (SortVO) getIntent().getSerializableExtra("datas");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_list);
        ListView listView = findViewById(R.id.sort_list_view);
        adapter = new SortAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem((SortModel) parent.getItemAtPosition(position));
            }
        });
        showLevel();
    }

    @Override
    protected String titleMessage() {
        // Falls back to the base title when no "datas" extra was passed.
        return sortVO != null ? sortVO.getTitleName() : super.titleMessage();
    }

    private void showLevel() {
        List<SortModel> level;
        if (selectedPath.isEmpty()) {
            level = sortVO != null ? sortVO.getAreaCodes() : null;
        } else {
            level = selectedPath.get(selectedPath.size() - 1).getChildren();
        }
        // A null level, from a missing extra or no area codes, shows an empty list.
        items = level != null ? level : new ArrayList<SortModel>();
        adapter.notifyDataSetChanged();
    }

    private void selectedItem(SortModel sortModel) {
        // The tapped item is added before the leaf test, so for a leaf it becomes the last name in
        // allname; a path of A then B gives "A B".
        selectedPath.add(sortModel);
        // An empty children list counts as a leaf, the same as null.
        if (sortModel.getChildren() != null && !sortModel.getChildren().isEmpty()) {
            showLevel();
            return;
        }
        StringBuilder allname = new StringBuilder();
        for (SortModel model : selectedPath) {
            if (allname.length() > 0) {
                allname.append(" ");
            }
            allname.append(model.getName());
        }
        // First tried as an action restricted to this app's package.
        Intent intent = new Intent(actionName);
        intent.setPackage(getPackageName());
        // 不是已声明的 action 时按页面类名打开
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent();
            intent.setClassName(this, actionName);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("sortModel", sortModel);
        intent.putExtra("allname", allname.toString());
        startActivity(intent);
        // This picker closes itself after handing the result on.
        finish();
    }

    /**
     * 返回上一级，已在第一级时返回 false
     */
    private boolean backLevel() {
        if (selectedPath.isEmpty()) {
            return false;
        }
        // Dropping the last ancestor shows its parent's level again. From the district list with
        // path [province, city], one back leaves [province] and shows the cities.
        selectedPath.remove(selectedPath.size() - 1);
        showLevel();
        return true;
    }

    /**
     * The title-bar back follows the same level-by-level rule as the system back key.
     */
    @Override
    protected void callBack() {
        if (!backLevel()) {
            super.callBack();
        }
    }

    @Override
    public void onBackPressed() {
        if (!backLevel()) {
            super.onBackPressed();
        }
    }

    /**
     * Reads the outer items field on every call, so replacing items and notifying is enough to
     * switch levels.
     */
    private class SortAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against parent without attaching, so the list's layout params apply; a
                // reused row only has its text reset.
                convertView = getLayoutInflater().inflate(R.layout.view_sort_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.sort_name_view)).setText(items.get(position).getName());
            return convertView;
        }
    }
}
