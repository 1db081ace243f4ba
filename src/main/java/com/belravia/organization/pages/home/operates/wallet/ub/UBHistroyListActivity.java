/*
 * Shows a paged history of wallet coin log entries on top of BasePageActivity. initUI sets up the
 * base list, adds a click handler, and starts the first load. loadData asks the server for page
 * pageIndex and passes the result or the error message to the base class's callback. Tapping an
 * entry opens UBDetailActivity with that WalletVO under the key "walletVO".
 */
package com.belravia.organization.pages.home.operates.wallet.ub;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.adapters.PageAdapter;
import com.belravia.organization.adapters.WalletHistoryAdapter;
import com.belravia.organization.pages.bases.BasePageActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.WalletVO;
import com.dradeno.agency.R;

public class UBHistroyListActivity extends BasePageActivity<WalletVO> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubhistroy_list);
    }

    @Override
    protected void initUI() {
        // The base class must set up listview before the click listener is attached to it.
        super.initUI();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WalletVO walletVO= (WalletVO) parent.getItemAtPosition(position);
                Intent intent=new Intent(UBHistroyListActivity.this,UBDetailActivity.class);
                intent.putExtra("walletVO",walletVO);
                startActivity(intent);
            }
        });
        // The first page is requested here, once the list and its listener are ready.
        loadData();
    }

    @Override
    protected boolean isAddItem() {
        return false;
    }

    @Override
    protected void setNullDataInfo(int what, String str, String otherInfo) {
        // Every empty state shows the same image and fixed message, whatever what, str and
        // otherInfo contain.
        nullView.setData(getSysDrawable(R.mipmap.ddnull),"还没有明细数据哦!","",null);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_operate_wallet_ub_detail_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    public void loadData() {
        // The loading view appears only when isFirst is set, so later page loads do not show it.
        if(isFirst){
            showLoadingView();
        }
        // The page number goes to the server as a string, e.g. pageIndex 2 is sent as "2".
        new OperateServers().getCoinLogList(String.valueOf(pageIndex), new HttpCallBack<BasePage<WalletVO>>() {
            @Override
            public void onSuccess(BasePage<WalletVO> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    @Override
    protected PageAdapter getPageAdapter() {
        return new WalletHistoryAdapter(UBHistroyListActivity.this);
    }

    @Override
    protected BaseActivity.RightResourceInterface rightResource() {
        // Returns an object whose title and icon are both null, rather than returning null itself.
        return new BaseActivity.RightResourceInterface() {
            @Override
            public String viewTitle() {
                return null;
            }

            @Override
            public Drawable viewIcon() {
                return null;
            }
        };
    }
}
