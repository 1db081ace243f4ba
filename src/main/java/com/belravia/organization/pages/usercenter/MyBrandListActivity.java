/*
 * Shows the brands returned by OperateServers.getBrand and lets the user switch the current brand
 * by tapping a row, or toggle an edit mode from the title bar. Tapping a brand whose id differs
 * from the one stored under DEFAULT_BRANDID calls handleAgence, stores the new brand's name, and
 * then asks the home screen's tabs to reload so they reflect the switch. Edit mode is tracked by
 * the adapter's delete flag together with the header text view's tag, and while it is on, taps do
 * not switch brands. The list is fetched again whenever a new intent arrives.
 */
package com.belravia.organization.pages.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.organization.adapters.AgencyVOAdapter;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.pages.home.CustomCenterFragment;
import com.belravia.organization.pages.home.ManagerFragment;
import com.belravia.organization.pages.home.MeFragment;
import com.belravia.organization.pages.home.WorkbenchFragment;
import com.belravia.organization.pages.usercenter.brandmanager.AddBrandActivity;
import com.belravia.organization.pages.usercenter.brandmanager.SearchBrandActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.servers.UserServers;
import com.belravia.organization.storage.vo.AgencyVO;
import com.dradeno.agency.R;

import java.util.List;

public class MyBrandListActivity extends OrganizationBaseActivity{

    private View brandContentView;
    private View createBrandView;
    private ListView brandListView;
    private AgencyVOAdapter brandAdapter;
    private View deleteDesView;
    private View buttomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_brand_list);
        initUI();
        loadData(true);
    }

    private void initUI(){
        brandContentView = findViewById(R.id.activity_my_brand_list);
        createBrandView = findViewById(R.id.create_brand_view);
        brandListView = findViewById(R.id.brand_list_content_view);
        deleteDesView = findViewById(R.id.delete_notices_view);
        buttomView = findViewById(R.id.buttom_view);
        // The adapter starts empty; only loadData fills it, through refresh.
        brandAdapter = new AgencyVOAdapter(brandListView,this,null);
        brandListView.setAdapter(brandAdapter);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In delete mode taps are ignored here, so they never switch brands.
                if(!brandAdapter.isDelete()){
                    final AgencyVO brandVO = (AgencyVO) parent.getItemAtPosition(position);
                    // The stored default id is compared as a string with the tapped agency id;
                    // tapping the current brand sends no switch request.
                    String brandId = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
                    if(!String.valueOf(brandVO.getAgency_id()).equals(brandId)){
                        showLoadingView();
                        new UserServers().handleAgence(String.valueOf(brandVO.getAgency_id()),
                                brandVO.getAgency_cert_name(),new HttpCallBack<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                PreManager.getInstance().saveData("DEFAULT_BRANDNAME",
                                        String.valueOf(brandVO.getAgency_cert_name()));
                                hindLoadingView();
                                brandAdapter.notifyDataSetChanged();
                                // If the home screen is still alive, each of its tabs that exists
                                // is reloaded; the custom center tab is touched only when the home
                                // screen reports that it is supported.
                                HomeActivity homeActivity = BaseApplication.application.getActivity(HomeActivity.class);

                                if(homeActivity != null){
                                    WorkbenchFragment workbenchFragment = homeActivity.getWorkbenchFragment();
                                    if(workbenchFragment != null){
                                        workbenchFragment.loadData();
                                    }

                                    ManagerFragment managerFragment = homeActivity.getManagerFragment();
                                    if(managerFragment != null){
                                        managerFragment.loadWebSet();
                                    }

                                    MeFragment meFragment = homeActivity.getMeFragment();
                                    if(meFragment != null){
                                        meFragment.refreshFragment();
                                    }
                                    homeActivity.refresh();

                                    if(homeActivity.checkIsSuportCustomeCenter()){
                                        CustomCenterFragment customCenterFragment = homeActivity.getCustomCenterFragment();
                                        if(customCenterFragment != null){
                                            customCenterFragment.reloadDatas();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                hindLoadingView();
                            }
                        });
                    }
                }
            }
        });

        // This activity is the click listener; onClick routes the create view to AddBrandActivity.
        createBrandView.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads quietly, without the spinner, when the activity is brought back with a new
        // intent.
        loadData(false);
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        // The view's tag doubles as the mode flag: null means normal mode, and non-null means edit
        // mode.
        final TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.brandmanager_activity_edit));
        rightview.setTextSize(15.0f);
        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
        // The listener sits on the whole right container, so a tap anywhere in it toggles the
        // mode.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rightview.getTag() == null){
                    // Entering edit mode shows the delete notice and hides the bottom bar, and
                    // leaving it reverses both; the adapter flag also stops the item handler from
                    // switching brands.
                    brandAdapter.setDeleteFlag(true);
                    rightview.setText(getResString(R.string.brandmanager_activity_save));
                    rightview.setTag("");
                    deleteDesView.setVisibility(View.VISIBLE);
                    buttomView.setVisibility(View.GONE);
                }else{
                    brandAdapter.setDeleteFlag(false);
                    rightview.setText(getResString(R.string.brandmanager_activity_edit));
                    rightview.setTag(null);
                    deleteDesView.setVisibility(View.GONE);
                    buttomView.setVisibility(View.VISIBLE);
                }
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.persion_center_info_selected_brand_title);
    }


    public void searchAction(View view){
        Intent intent = new Intent(this, SearchBrandActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.create_brand_view){
            Intent intent = new Intent(this, AddBrandActivity.class);
            startActivity(intent);
        }
    }

    /**
     * isloading controls only the spinner: the first load in onCreate shows it, and reloads from
     * onNewIntent do not.
     */
    private void loadData(final boolean isloading){
        if(isloading){
            showLoadingView();
        }
        new OperateServers().getBrand(new HttpCallBack<List<AgencyVO>>() {
            @Override
            public void onSuccess(List<AgencyVO> datas) {
                if(isloading){
                    hindLoadingView();
                }
                // The content view is made visible on success and failure alike, so a failed fetch
                // still reveals the screen with whatever rows the adapter already held.
                brandContentView.setVisibility(View.VISIBLE);
                // A null list leaves the adapter's previous rows in place.
                if(datas != null){
                    brandAdapter.refresh(datas);
                }
            }

            @Override
            public void onFail(String msg) {
                if(isloading){
                    hindLoadingView();
                }
                brandContentView.setVisibility(View.VISIBLE);
            }
        });
    }
}
