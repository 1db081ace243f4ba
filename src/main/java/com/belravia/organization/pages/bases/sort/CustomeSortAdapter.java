/*
 * Base adapter for the letter-grouped lists. It holds the sorted items and answers, for any row,
 * which letter group the row belongs to and at which row that group starts.
 */
package com.belravia.organization.pages.bases.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字母分组的列表 Adapter：子类实现 getView，用 getSectionForPosition / getPositionForSection 判断分组的第一行
 */
public abstract class CustomeSortAdapter<T extends SortModle> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater layoutInflater;
    protected List<T> list;

    public CustomeSortAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
        // A null list is replaced by an empty one, so getCount and getItem never see null; a
        // non-null list is kept by reference.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    /**
     * 数据变化时刷新列表
     */
    public void updateListView(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 该行分组字母的 char 值
     */
    public int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        // Returns the group letter as its char code, e.g. 65 for "A"; a missing or empty letter
        // counts as '#'.
        return letters == null || letters.length() <= 0 ? '#' : letters.charAt(0);
    }

    /**
     * 该分组字母第一次出现的位置，没有时返回 -1
     */
    public int getPositionForSection(int section) {
        // The scan runs from the top, so the first match is the group's head row; this holds only
        // because the list is already grouped, as filledData produces it.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }
}
