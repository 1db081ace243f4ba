/*
 * Shows a menu of the two refund lists, pending and audited, and opens RefundListActivity with an
 * isOverFlag extra that tells it which list to load. Each entry is paired with a
 * RoleConstants.isShow check on its marketing/refundmanage permission path.
 */
package com.belravia.organization.pages.home.manager.refund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravia.organization.adapters.ItemAdpater;
import com.belravia.organization.constants.RoleConstants;
import com.belravia.organization.libs.utils.MyList;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.ItemVO;
import com.dradeno.agency.R;

public class RefundActivity extends OrganizationBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        initUI();
    }

    private void initUI(){

        ListView itemview=findViewById(R.id.item_listview);
        ItemAdpater itemadapter=new ItemAdpater(this,getItems());
        itemview.setAdapter(itemadapter);
        itemview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched through the adapter at the clicked position, so it matches
                // whatever entries getItems actually put in.
                ItemVO itemVO=(ItemVO)parent.getItemAtPosition(position);
                toItemAction(itemVO);
            }
        });
    }

    private MyList<ItemVO> getItems(){
        MyList<ItemVO> items=new MyList<>();
        // Ids 1 and 2 are what toItemAction matches on, so changing an id here needs the same
        // change there.
        items.addItem(RoleConstants.isShow("marketing","refundmanage","refundwantaudit"),new ItemVO(1, getResString(R.string.activity_refund_manager_status_dshtk), R.mipmap.yx_tk_dsh));
        items.addItem(RoleConstants.isShow("marketing","refundmanage","refundalreadyaudit"),new ItemVO(2, getResString(R.string.activity_refund_manager_status_yshtk), R.mipmap.yx_tk_ysh));
        return items;
    }

    private void toItemAction(ItemVO itemVO){
        Intent intent=new Intent(this,RefundListActivity.class);
        // Id 1 opens the pending list and id 2 the audited one. Any other id sends no extra, and
        // RefundListActivity then defaults isOverFlag to false, the pending list.
        if(itemVO.getId()==1){
            intent.putExtra("isOverFlag",false);
        }else if(itemVO.getId()==2){
            intent.putExtra("isOverFlag",true);
        }
        startActivity(intent);
    }


    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_refund_manager_title);
    }
}
