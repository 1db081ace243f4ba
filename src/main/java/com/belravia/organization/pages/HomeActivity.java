package com.belravia.organization.pages;

import android.os.Bundle;
import android.view.View;

import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.dradeno.agency.R;

/**
 * 首页：工作台、管理、定制中心、我的
 */
public class HomeActivity extends OrganizationBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    @Override
    protected String titleMessage() {
        return PreManager.getInstance().getData("DEFAULT_BRANDNAME", getResString(R.string.home_title));
    }

    /**
     * 切换标签
     * @param tabViewId 标签控件id
     */
    public void setSelectedIndex(int tabViewId) {
        View tab = findViewById(tabViewId);
        tab.setSelected(true);
    }
}
