/*
 * A paged list of the articles in one website section, passed in as itemModle. Each page is
 * fetched with getWebDetail for the current pageIndex and handed to the base page callback. Adding
 * and editing open BaseAddOrEditActivity under one request code, and a RESULT_OK reply reloads the
 * list. Deleting removes the item locally once the server confirms it.
 */
package com.belravia.organization.pages.home.manager.officialwebsite;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.adapters.PageAdapter;
import com.belravia.organization.adapters.ShowMessageInfoAdapter;
import com.belravia.organization.pages.bases.BasePageActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.R;

public class BaseListInfoActivity extends BasePageActivity {

    protected ItemModle itemModle;

    /**
     * A single request code serves both add and edit, so either one returning RESULT_OK triggers
     * refresh.
     */
    public final int REFRES_ADD_EDIT = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the section is set before the base page setup runs.
        itemModle = (ItemModle) getIntent().getSerializableExtra("itemModle");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_rylist);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected int getListPageId() {
        return com.belravia.baselibs.R.id.listview_item;
    }

    @Override
    protected void addAction() {
        Intent intent = new Intent(this, BaseAddOrEditActivity.class);
        intent.putExtra("itemModle",itemModle);
        // No messageInfo extra is sent, so the editor opens in add mode. The section name becomes
        // its title suffix.
        intent.putExtra("name",getTypeTitle());
        startActivityForResult(intent, REFRES_ADD_EDIT);
    }

    @Override
    protected PageAdapter getPageAdapter() {
        return new ShowMessageInfoAdapter(this);
    }

    private String getTypeTitle() {
        return itemModle==null?"":itemModle.getName();
    }

    @Override
    protected String itemDes() {
        return getTypeTitle();
    }

    private String getKeyWork(){
        return "";
    }


    @Override
    protected void loadData() {
        // Without a section nothing is requested. The loading view is shown only while isFirst
        // holds.
        if (itemModle != null) {
            if(isFirst)
                showLoadingView();
            // The result is forwarded unchanged to the base class callback, which handles the page
            // at pageIndex.
            new WebSiteServers().getWebDetail(itemModle.getId(), itemModle.getFlag(),getKeyWork(), new HttpCallBack<BasePage<ItemModle>>() {
                @Override
                public void onSuccess(BasePage<ItemModle> data) {
                    callback.onSuccess(data);
                }
                @Override
                public void onFail(String msg) {
                    callback.onFail(msg);
                }
            },pageIndex);
        }
    }

    @Override
    protected void initUI() {
        // The delegate is wired only for a ShowMessageInfoAdapter. A managerFlag of 1 opens the
        // editor with the article, 2 deletes it, and any other value does nothing.
        if (adapter != null && adapter instanceof ShowMessageInfoAdapter) {
            final ShowMessageInfoAdapter showMessageInfoAdapter = (ShowMessageInfoAdapter) adapter;
            showMessageInfoAdapter.setShowMessageInfoDelegate(new ShowMessageInfoAdapter.ShowMessageInfoDelegate() {
                @Override
                public void managerShowMessageInfo(final ItemModle messageInfo, int managerFlag) {
                    if (managerFlag == 1) {
                        Intent intent = new Intent(BaseListInfoActivity.this, BaseAddOrEditActivity.class);
                        intent.putExtra("messageInfo",messageInfo);
                        intent.putExtra("itemModle",itemModle);
                        intent.putExtra("name",getTypeTitle());
                        startActivityForResult(intent, REFRES_ADD_EDIT);
                    } else if (managerFlag == 2) {
                        showLoadingView();
                        new WebSiteServers().deleteArticle(messageInfo.getId(), new HttpCallBack<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                hindLoadingView();
                                // After a successful delete the same object is removed from the
                                // adapter's list and redrawn, without reloading from the server.
                                showMessageInfoAdapter.getItemVOs().remove(messageInfo);
                                showMessageInfoAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(String msg) {
                                hindLoadingView();
                            }
                        });
                    }
                }
            });
        }
        // loadData runs after the delegate is set, so the rows shown can already report edit and
        // delete.
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case REFRES_ADD_EDIT:
                    // refresh reloads the list so an added or edited article appears.
                    refresh();
                    break;
            }
        }
    }

    @Override
    protected String titleMessage() {
        String title =getTypeTitle();
        // The item name is kept only when textIsNotNull holds for it; otherwise the fixed title
        // resource is used.
        if(!TextUtils.textIsNotNull(title)){
            title= getResString(R.string.activity_office_website_ppwh_ppry_title);
        }
        return title ;
    }
}
