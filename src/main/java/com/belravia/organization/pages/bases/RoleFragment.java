/*
 * Inflates the subclass's layout, then runs initUI and onViewDidLoad in that order, and keeps the
 * root view so find can look up child views. The two refresh hooks do nothing unless a subclass
 * overrides them; HomeActivity calls refreshWithRole on every tab.
 */
package com.belravia.organization.pages.bases;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravia.organization.storage.vo.RoleModule;

import java.util.List;

/**
 * 首页各标签的基类
 */
public abstract class RoleFragment extends Fragment implements View.OnClickListener {

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the framework attaches the returned view itself.
        contentView = inflater.inflate(getContentViewResource(), container, false);
        initUI();
        onViewDidLoad();
        return contentView;
    }

    protected abstract int getContentViewResource();

    protected abstract void onViewDidLoad();

    protected void initUI() {
    }

    /**
     * 查找控件，并设置点击监听
     */
    protected View find(int id, View.OnClickListener listener) {
        // Only usable after onCreateView has stored contentView.
        View view = contentView.findViewById(id);
        // A null listener leaves any existing click listener on the view unchanged.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    protected String getResString(int res) {
        return getResources().getString(res);
    }

    /**
     * 刷新数据
     */
    public void refreshFragment() {
    }

    /**
     * 权限变化后刷新
     */
    public void refreshWithRole(List<RoleModule> roles) {
    }
}
