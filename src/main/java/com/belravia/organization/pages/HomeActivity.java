/*
 * Hosts the four home tab fragments in one container and switches between them by showing the
 * selected one and hiding the rest. Each fragment is added hidden in onCreate and registered in
 * the insertion-ordered tabs map, keyed by its tab view id. That map drives tab visibility, the
 * selected state of each tab and the role refresh. Both the launch intent and later intents from
 * onNewIntent may select the workbench tab or open the brand-info screen. refresh reloads the
 * workbench data and pushes the cached power list to every tab.
 */
package com.belravia.organization.pages;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.pages.bases.RoleFragment;
import com.belravia.organization.pages.home.CustomCenterFragment;
import com.belravia.organization.pages.home.ManagerFragment;
import com.belravia.organization.pages.home.MeFragment;
import com.belravia.organization.pages.home.WorkbenchFragment;
import com.belravia.organization.pages.home.manager.brandmanager.AddMyBrandActivity;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.RoleModule;
import com.dradeno.agency.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：工作台、管理、定制中心、我的
 */
public class HomeActivity extends OrganizationBaseActivity {

    private WorkbenchFragment workbenchFragment;
    private ManagerFragment managerFragment;
    private MeFragment meFragment;
    private CustomCenterFragment customCenterFragment;
    /**
     * 标签控件id -> 标签页，没有标签页的标签不显示
     */
    private final Map<Integer, RoleFragment> tabs = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        workbenchFragment = new WorkbenchFragment();
        managerFragment = new ManagerFragment();
        meFragment = new MeFragment();
        customCenterFragment = new CustomCenterFragment();
        // Registration order fixes the order in which tabs are iterated by setSelectedIndex and
        // refresh.
        addTab(R.id.item_workbench, workbenchFragment);
        addTab(R.id.item_manager, managerFragment);
        addTab(R.id.item_dzzx, customCenterFragment);
        addTab(R.id.item_me, meFragment);
        // Must run after the addTab calls, because any tab view whose id is not yet in the map is
        // set to GONE.
        refreshTabs();
        // The workbench is selected before the intent is handled, so an intent without extras
        // still leaves one tab shown.
        setSelectedIndex(R.id.item_workbench);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * index 1：工作台；isToAddMyBrandActivity：打开品牌信息
     */
    private void handleIntent(Intent intent) {
        // Only index 1 is acted on; the default 0 and any other value keep the current tab.
        if (intent.getIntExtra("index", 0) == 1) {
            setSelectedIndex(R.id.item_workbench);
        }
        if (intent.getBooleanExtra("isToAddMyBrandActivity", false)) {
            startActivity(new Intent(this, AddMyBrandActivity.class));
        }
    }

    private void addTab(int tabViewId, RoleFragment fragment) {
        tabs.put(tabViewId, fragment);
        // Every fragment goes into the same container and is hidden at once; setSelectedIndex
        // later shows one of them.
        getFragmentManager().beginTransaction().add(R.id.home_content_view, fragment).hide(fragment).commit();
        findViewById(tabViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v.getId() equals tabViewId, so a click selects this tab's fragment.
                setSelectedIndex(v.getId());
            }
        });
    }

    private void refreshTabs() {
        // A tab view whose id has no registered fragment is set to GONE, and all the others are
        // shown.
        for (int tabViewId : new int[]{R.id.item_workbench, R.id.item_manager, R.id.item_dzzx, R.id.item_me}) {
            findViewById(tabViewId).setVisibility(tabs.containsKey(tabViewId) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected String titleMessage() {
        // Falls back to the home_title string when no DEFAULT_BRANDNAME is stored.
        return PreManager.getInstance().getData("DEFAULT_BRANDNAME", getResString(R.string.home_title));
    }

    /**
     * 切换标签
     * @param tabViewId 标签控件id
     */
    public void setSelectedIndex(int tabViewId) {
        RoleFragment selected = tabs.get(tabViewId);
        // An id with no registered fragment is ignored, so the current tab stays shown.
        if (selected == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Map.Entry<Integer, RoleFragment> tab : tabs.entrySet()) {
            // Fragments are compared by reference, so only the tab that hosts the chosen fragment
            // is marked selected.
            findViewById(tab.getKey()).setSelected(tab.getValue() == selected);
            if (tab.getValue() == selected) {
                transaction.show(tab.getValue());
            } else {
                transaction.hide(tab.getValue());
            }
        }
        // 可能在页面不可见时被调用（其他页面返回首页前）
        transaction.commitAllowingStateLoss();
    }

    /**
     * 品牌或权限变化后刷新：权限推给各标签页，重新加载工作台数据，并刷新标题与标签
     */
    public void refresh() {
        // Reads the field directly, so it relies on onCreate having already created the fragments.
        workbenchFragment.loadData();
        // The same power list goes to every registered tab, in registration order.
        List<RoleModule> power = MMCacheUtils.getUserInfoVO().getPower();
        for (RoleFragment fragment : tabs.values()) {
            fragment.refreshWithRole(power);
        }
        // actionBar comes from the base activity; when it is null the title text is not updated.
        if (actionBar != null) {
            ((TextView) actionBar.getCustomView().findViewById(R.id.action_bar_title)).setText(titleMessage());
        }
        refreshTabs();
    }

    public WorkbenchFragment getWorkbenchFragment() {
        return workbenchFragment;
    }

    public ManagerFragment getManagerFragment() {
        return managerFragment;
    }

    public MeFragment getMeFragment() {
        return meFragment;
    }

    public CustomCenterFragment getCustomCenterFragment() {
        return customCenterFragment;
    }

    /**
     * 定制中心是否可用：选了品牌即可用
     */
    public boolean checkIsSuportCustomeCenter() {
        // Only checks for a non-empty stored brand id; no request is made.
        return TextUtils.textIsNotNull(PreManager.getInstance().getData("DEFAULT_BRANDID", ""));
    }
}
