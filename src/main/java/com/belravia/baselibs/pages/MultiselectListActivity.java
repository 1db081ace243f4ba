/*
 * Shows TypeVO rows through an inner adapter over a private copy of the data, marking rows that
 * have a next level with an icon and passing taps to selectedItemClick. A subclass supplies rows
 * through resetData and decides icons and click handling through three hooks, whose defaults show
 * no icon and ignore taps. The multi-select flag comes from the launching Intent and is read
 * before anything else.
 */
package com.belravia.baselibs.pages;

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

import com.belravia.baselibs.R;
import com.belravia.baselibs.vo.TypeVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型列表：每个类型一行，hasNextLevel(类型) 为 true 的行显示 getNextDrawable() 图标（还有下一级），
 * 点击一行调用 selectedItemClick(类型)。数据由子类通过 resetData 给出。
 */
public class MultiselectListActivity extends BaseActivity {

    /**
     * 是否多选，来自 "isMultiselectedFlag"，子类打开下一级时传下去
     */
    protected boolean isMultiselectedFlag;

    private List<TypeVO> typeVOs = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is already set for any hook called during onCreate,
        // including those setContentView triggers.
        isMultiselectedFlag = getIntent().getBooleanExtra("isMultiselectedFlag", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiselect_list);
        ListView listView = findViewById(R.id.multiselect_list_view);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return typeVOs.size();
            }

            @Override
            public Object getItem(int position) {
                return typeVOs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused, so every field is set on each call and a reused row never keeps
                // the previous item's name or icon.
                if (convertView == null) {
                    convertView = LayoutInflater.from(MultiselectListActivity.this).inflate(R.layout.view_multiselect_list_item, null);
                }
                TypeVO typeVO = typeVOs.get(position);
                ((TextView) convertView.findViewById(R.id.name_view)).setText(typeVO.getName());
                ImageView nextView = convertView.findViewById(R.id.next_image_view);
                // The icon shows only when hasNextLevel is true and getNextDrawable is non-null;
                // with the default null drawable every row hides it.
                Drawable next = hasNextLevel(typeVO) ? getNextDrawable() : null;
                nextView.setImageDrawable(next);
                nextView.setVisibility(next == null ? View.GONE : View.VISIBLE);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken through the list's adapter, so the item comes from the current data.
                selectedItemClick((TypeVO) parent.getItemAtPosition(position));
            }
        });
    }

    /**
     * 有下一级的行的图标
     */
    protected Drawable getNextDrawable() {
        return null;
    }

    /**
     * true：该类型还有下一级
     */
    protected boolean hasNextLevel(TypeVO typeVO) {
        return false;
    }

    protected void selectedItemClick(TypeVO typeVO) {
    }

    public void resetData(List<? extends TypeVO> datas) {
        // Copies the list, so later changes to the caller's list show only after another
        // resetData; null shows an empty list. Needs onCreate to have created the adapter.
        typeVOs = datas == null ? new ArrayList<TypeVO>() : new ArrayList<TypeVO>(datas);
        adapter.notifyDataSetChanged();
    }
}
