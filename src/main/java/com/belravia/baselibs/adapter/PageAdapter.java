package com.belravia.baselibs.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.belravia.baselibs.pages.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的 Adapter：子类只需实现 getView
 */
public abstract class PageAdapter<T> extends BaseAdapter {

    protected List<T> datas = new ArrayList<T>();
    protected LayoutInflater layoutInflater;
    protected BaseActivity context;

    public PageAdapter(BaseActivity context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list. The list itself is kept, so passing back getDatas() after adding to
     * it just redraws.
     */
    public void refresh(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    /**
     * The list the adapter shows, not a copy.
     */
    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
