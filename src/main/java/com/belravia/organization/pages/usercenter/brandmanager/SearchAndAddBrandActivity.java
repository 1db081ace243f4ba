/*
 * Searches the server for brands that match the "keywords" extra, shows them in a list, and adds
 * the one the user picks to their brands. onCreate reads the keywords before initUI because the
 * title text is built from them, and loadData then runs the search. The adapter keeps the tapped
 * position, and addBrandsAction reads the selected item back from it.
 */
package com.belravia.organization.pages.usercenter.brandmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.adapters.AgencyVOAdapter;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.AgencyVO;
import com.dradeno.agency.R;

import java.util.List;

//搜索品牌 选择
public class SearchAndAddBrandActivity extends OrganizationBaseActivity{
    private ListView brandListView;
    private AgencyVOAdapter brandAdapter;
    /**
     * Set once from the intent extra in onCreate, and used by both the title and the search
     * request.
     */
    private String keywords;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        keywords=getIntent().getStringExtra("keywords");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_and_add_brand);
        initUI();
        loadData();
    }
    private void initUI(){
        brandListView=findViewById(R.id.brand_list_content_view);
        // Created with null data, so the list stays empty until the search returns.
        brandAdapter=new AgencyVOAdapter(brandListView,this,null);
        brandAdapter.setSelected(true);
        brandListView.setAdapter(brandAdapter);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped position to the adapter, which records it as the selection.
                brandAdapter.selectedIndex(position);
            }
        });
        TextView titleview=findViewById(R.id.title_view);
        // Builds the title by replacing a fixed word in the resource string with the keywords.
        String msg=getResString(R.string.persion_center_info_search_and_add_brand_title_notices).replace("优课学",keywords);
        titleview.setText(msg);
    }
    /**
     * Does nothing if no brand is selected. On success it opens the brand list by its action
     * string with CLEAR_TOP; on failure it only hides the loading view.
     */
    public void addBrandsAction(View view){
        AgencyVO agencyVO=brandAdapter.getSelected();
        if(agencyVO!=null){
            showLoadingView();
            OperateServers operateServers=new OperateServers();
            operateServers.addToMyBrandInfo(String.valueOf(agencyVO.getAgency_id()),new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    Intent intent=new Intent();
                    intent.setAction("com.belravia.organization.pages.usercenter.MyBrandListActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });

        }
    }
    private void loadData(){
        refresh();
    }
    private void refresh(){
        showLoadingView();
        OperateServers operateServers = new OperateServers();
        operateServers.searchBrandInfo(keywords,new HttpCallBack<List<AgencyVO>>() {
            @Override
            public void onSuccess(List<AgencyVO> data) {
                hindLoadingView();
                // The search result replaces the adapter contents; on failure the list keeps what
                // it already showed.
                brandAdapter.refresh(data);
            }
            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }
    @Override
    protected String titleMessage() {
        return getResString(R.string.persion_center_info_search_and_add_brand_title);
    }
}
