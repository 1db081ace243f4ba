/*
 * Lists the agencies from the login response, lets the user mark one, and on confirm asks the
 * server to switch to it before storing the login details and opening the home screen. Phone,
 * password and the login response all arrive as intent extras. The response extra must be present,
 * because its agency list is read without a null check. The chosen agency's id and brand name are
 * only stored after the server accepts the switch.
 */
package com.belravia.organization.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.organization.adapters.BrandAdapter;
import com.belravia.organization.servers.UserServers;
import com.belravia.organization.storage.vo.AgenciesVO;
import com.belravia.organization.storage.vo.LoginReturnInfo;
import com.dradeno.agency.R;

/**
 * 登录后选择品牌
 */
public class SelectedBrandActivity extends BaseActivity {

    private String phone, password;
    private BrandAdapter brandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_brand);
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        LoginReturnInfo data = (LoginReturnInfo) getIntent().getSerializableExtra("data");

        ListView listView = findViewById(R.id.brand_listview);
        brandAdapter = new BrandAdapter(listView, this, null);
        brandAdapter.setSelected(true);
        listView.setAdapter(brandAdapter);
        brandAdapter.refresh(data.getAgencies());
        // A tap only marks the position in the adapter; nothing is sent until sureAction.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                brandAdapter.selectedIndex(position);
            }
        });
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.selected_brand_title);
    }

    /**
     * 确定：切换到选中的品牌并进入首页
     */
    public void sureAction(View view) {
        final AgenciesVO agenciesVO = brandAdapter.getSelected();
        // If no row is marked, a toast is shown and the page stays open.
        if (agenciesVO == null) {
            toastMessage(getResString(R.string.selected_brand_toast_null));
            return;
        }
        showLoadingView();
        // The numeric agency id is sent and stored as a string.
        final String agencyId = String.valueOf(agenciesVO.getAgency_id());
        new UserServers().handleAgence(agencyId, agenciesVO.getBrand_name(), new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                hindLoadingView();
                // Stored only in onSuccess, so a failed switch leaves the saved brand unchanged.
                PreManager.getInstance().setLoginInfo(phone, password, agencyId, agenciesVO.getBrand_name());
                startActivity(new Intent(SelectedBrandActivity.this, HomeActivity.class));
                // The home screen is started before the application's clearActivity is called.
                BaseApplication.application.clearActivity();
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
                toastMessage(msg);
            }
        });
    }
}
