/*
 * An abstract base for pages that fetch the detail of one website section given as the itemModle
 * extra. The fetch starts 100 ms after onCreate. The shape of the result depends on the section
 * flag: 0 gives a list, stored in itemModleList and passed to the refresh hook; 1 gives a single
 * item, stored in contentVO; 2 gives a page, stored in basePageList. Subclasses can override
 * refresh, getPageIndex and getKeyWork.
 */
package com.belravia.organization.pages.home.manager.officialwebsite;

import android.os.Bundle;
import android.os.Handler;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.ItemModle;

import java.util.List;

/**
 * 基础列表页
 */

public abstract class BaseMainListActivity extends OrganizationBaseActivity {


    protected ItemModle itemModle;

    protected List<ItemModle> itemModleList;

    protected ItemModle contentVO;

    protected BasePage<ItemModle> basePageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        itemModle = (ItemModle) getIntent().getSerializableExtra("itemModle");
        super.onCreate(savedInstanceState);
        // The fetch is posted 100 ms later instead of running inside onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTypeData();
            }
        }, 100);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void loadTypeData() {
        if (itemModle != null) {
            showLoadingView();
            // A flag other than 0, 1 or 2 only hides the loading view.
            if (itemModle.getFlag() == 0) {
                new WebSiteServers().getWebDetail(itemModle.getId(), itemModle.getFlag(), getKeyWork(), new HttpCallBack<List<ItemModle>>() {
                    @Override
                    public void onSuccess(List<ItemModle> data) {
                        hindLoadingView();
                        itemModleList = data;
                        refresh(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        hindLoadingView();
                    }
                });
            } else if (itemModle.getFlag() == 1) {
                new WebSiteServers().getWebDetail(itemModle.getId(), itemModle.getFlag(), getKeyWork(), new HttpCallBack<ItemModle>() {
                    @Override
                    public void onSuccess(ItemModle data) {
                        hindLoadingView();
                        // Flags 1 and 2 only store their result and call no hook, so a subclass
                        // sees that data only by reading the field.
                        contentVO = data;
                    }

                    @Override
                    public void onFail(String msg) {
                        hindLoadingView();
                    }
                });
            } else if (itemModle.getFlag() == 2) {
                new WebSiteServers().getWebDetail(itemModle.getId(), itemModle.getFlag(), getKeyWork(), new HttpCallBack<BasePage<ItemModle>>() {
                    @Override
                    public void onSuccess(BasePage<ItemModle> data) {
                        hindLoadingView();
                        basePageList = data;
                    }

                    @Override
                    public void onFail(String msg) {
                        hindLoadingView();
                    }
                }, getPageIndex());
            }else{
                hindLoadingView();
            }
        }
    }

    /**
     * The page asked for under flag 2. It defaults to the first page.
     */
    protected  int getPageIndex(){
        return 1;
    }

    /**
     * An empty hook, called only for the list result under flag 0.
     */
    protected void refresh(List<ItemModle> data) {

    }

    /**
     * A linear search by alias through the flag-0 list. It returns null for an empty alias, a list
     * not yet loaded or no match, and the first match wins when aliases repeat.
     */
    protected ItemModle getItemModle(String alias) {
        if (TextUtils.isNull(alias)) {
            return null;
        }
        if (itemModleList != null) {
            for (ItemModle itemModle : itemModleList) {
                if (alias.equals(itemModle.getAlias())) {
                    return itemModle;
                }
            }
        }
        return null;
    }
    /**
     * The keyword sent with every getWebDetail call. It defaults to empty.
     */
    protected String getKeyWork(){
        return "";
    }
}
