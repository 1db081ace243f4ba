/*
 * Menu page for order management, listing a pending entry and a reviewed entry, each passed to
 * addItem with the result of its role check. Tapping an entry opens BaseOrderListActivity with
 * that entry's id as the review state.
 */
package com.belravia.organization.pages.home.manager.ordermanager;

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

public class OrderManagerMainActivity extends OrganizationBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager_main);
        initUI();
    }

    private void initUI() {
        ListView itemview = findViewById(R.id.item_listview);
        ItemAdpater itemadapter = new ItemAdpater(this, getItems());
        itemview.setAdapter(itemadapter);
        itemview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A bare View carrying the item's id lets the click reuse toItemAction, which
                // branches only on getId.
                ItemVO itemVO = (ItemVO) parent.getItemAtPosition(position);
                View itemView = new View(OrderManagerMainActivity.this);
                itemView.setId(itemVO.getId());
                toItemAction(itemView);
            }
        });
    }

    private MyList<ItemVO> getItems() {
        // Item ids 1 and 2 are the state values BaseOrderListActivity reads; each item goes to
        // addItem with the isShow result for its permission keys.
        MyList<ItemVO> items = new MyList<ItemVO>();
        //行销管理
        items.addItem(RoleConstants.isShow("marketing", "ordermanage", "examineorder"), new ItemVO(1, getResString(R.string.activity_order_manager_dsh_title), R.mipmap.yx_dsh));
        items.addItem(RoleConstants.isShow("marketing", "ordermanage", "auditedorder"), new ItemVO(2, getResString(R.string.activity_order_manager_ysh_title), R.mipmap.yx_ysh));
        return items;
    }

    public void toItemAction(View view) {
        // Id 1 opens the pending list and id 2 the reviewed list; any other id does nothing.
        if (view.getId() == 1) {
            Intent intent = new Intent(this, BaseOrderListActivity.class);
            intent.putExtra("state", 1);
            startActivity(intent);
        } else if (view.getId() == 2) {
            Intent intent = new Intent(this, BaseOrderListActivity.class);
            intent.putExtra("state", 2);
            startActivity(intent);
        }
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_order_manager_title);
    }
}
