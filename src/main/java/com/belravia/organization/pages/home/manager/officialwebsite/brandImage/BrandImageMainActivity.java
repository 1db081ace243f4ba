/*
 * Shows the brand-image menu and opens the screen for the entry the user taps. getItems builds the
 * ItemVO entries with ids 2 to 4. Each entry is passed to addItem together with a
 * RoleConstants.isShow check on its key. The click listener in initUI then branches on the tapped
 * entry's id. It passes getItemModle for the same key under the extra "itemModle".
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandImage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravia.organization.adapters.ItemAdpater;
import com.belravia.organization.constants.RoleConstants;
import com.belravia.organization.libs.utils.MyList;
import com.belravia.organization.pages.home.manager.officialwebsite.BaseListInfoActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.BaseMainListActivity;
import com.belravia.organization.storage.vo.ItemVO;
import com.dradeno.agency.R;

//品牌形象主页
public class BrandImageMainActivity extends BaseMainListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_image_main);
        // initUI must run after setContentView because it looks up item_listview in that layout.
        initUI();
    }

    private void initUI() {
        final ListView itemview= findViewById(R.id.item_listview);
        ItemAdpater itemadapter=new ItemAdpater(this,getItems());
        itemview.setAdapter(itemadapter);
        itemview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch is by ItemVO id, not by position, so entries left out by the role check
                // do not shift the targets. For example, with "student" hidden, position 0 holds
                // id 3 and still opens CampusEnrActivity.
                ItemVO itemVO= (ItemVO) parent.getItemAtPosition(position);
                if (itemVO.getId()==1){//案例



                }else if (itemVO.getId()==2){//明星学员
                    Intent intent=new Intent(BrandImageMainActivity.this,StarStudentActivity.class);
                    intent.putExtra("itemModle",getItemModle("student"));
                    startActivity(intent);


                }else if (itemVO.getId()==3){//校园环境
                    Intent intent=new Intent(BrandImageMainActivity.this,CampusEnrActivity.class);
                    intent.putExtra("itemModle",getItemModle("environment"));
                    startActivity(intent);


                }else if (itemVO.getId()==4){//教学体系
                    // The teaching-system entry reuses the generic BaseListInfoActivity and tells
                    // it which content to show through the extra "type" set to "14".
                    Intent intent = new Intent(BrandImageMainActivity.this, BaseListInfoActivity.class);
                    intent.putExtra("itemModle", getItemModle("system"));
                    intent.putExtra("type","14");
                    startActivity(intent);


                }

            }
        });


    }

    private MyList<ItemVO> getItems() {
        MyList<ItemVO> items=new MyList<ItemVO>();

        // Each entry's first argument is the isShow result for the same key its click branch later
        // passes to getItemModle.
        items.addItem(RoleConstants.isShow("official","image","student"),new ItemVO(2,getResString(R.string.activity_office_website_xxgl_mxxy),R.mipmap.gw_mxxy));
        items.addItem(RoleConstants.isShow("official","image","environment"),new ItemVO(3,getResString(R.string.activity_office_website_xxgl_xqhj),R.mipmap.gw_xqhj));
        items.addItem(RoleConstants.isShow("official","image","system"),new ItemVO(4,getResString(R.string.activity_office_website_xxgl_jxtx),R.mipmap.gw_jxti));




        return items;
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_office_website_xxgl_title);
    }
}
