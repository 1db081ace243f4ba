/*
 * Shows a menu of news sections for the official website and opens a shared detail list screen for
 * the section that is tapped. getItems builds one ItemVO per section, each with a numeric id from
 * 9 to 13, a title and an icon, and passes each one to MyList.addItem together with the
 * RoleConstants.isShow result for that section. On a tap, the id is sent as the "type" extra.
 * getRoleId also maps the id back to the section key used in the isShow check, and the
 * getItemModle result for that key is sent as "itemModle".
 */
package com.belravia.organization.pages.home.manager.officialwebsite.newsconsulting;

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

public class NewsMainActivity extends BaseMainListActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_main);
        // initUI runs only after setContentView, because it looks up item_listview in that layout.
        initUI();
    }

    //初始化界面
    private void initUI(){
        ListView itemview = findViewById(R.id.item_listview);
        ItemAdpater itemadapter = new ItemAdpater(this,getItems());
        itemview.setAdapter(itemadapter);
        itemview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds ItemVO objects, so the row's item is cast back to read the
                // section id that getItems gave it.
                ItemVO itemVO = (ItemVO)parent.getItemAtPosition(position);
                Intent intent = new Intent(NewsMainActivity.this,BaseListInfoActivity.class);
                intent.putExtra("type",String.valueOf(itemVO.getId()));
                intent.putExtra("itemModle",getItemModle(getRoleId(itemVO.getId())));
                startActivity(intent);
            }
        });

    }

    /**
     * 获取roleId
     * @param type
     * @return
     */
    private String getRoleId(int type){
        // Reverses the ids chosen in getItems: for example, 10 gives "news", which is the isShow
        // key of the item built with id 10. Any id outside 9 to 13 gives an empty string.
        return type == 9?"brand":type == 10?"news":
                type == 11?"achievement":type == 12?"research":
                        type == 13?"promotion":"";
    }

    /**
     * 获取item
     * @return
     */
    private MyList<ItemVO> getItems(){
        MyList<ItemVO> items = new MyList();
        items.addItem(RoleConstants.isShow("official","news","brand"),new ItemVO(9,getResString(R.string.activity_office_website_xwzx_ppdt_title),R.mipmap.gw_ppdt));
        items.addItem(RoleConstants.isShow("official","news","news"),new ItemVO(10,getResString(R.string.activity_office_website_xwzx_jxzx_title),R.mipmap.gw_jyzx));
        items.addItem(RoleConstants.isShow("official","news","achievement"),new ItemVO(11,getResString(R.string.activity_office_website_xwzx_jxcg_title),R.mipmap.ge_jxcg));
        items.addItem(RoleConstants.isShow("official","news","research"),new ItemVO(12,getResString(R.string.activity_office_website_xwzx_jycg_title),R.mipmap.gw_jycg));
        items.addItem(RoleConstants.isShow("official","news","promotion"),new ItemVO(13,getResString(R.string.activity_office_website_xwzx_yhhd_title),R.mipmap.gw_yhhd));

        return items;
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_office_website_xwzx_title);
    }
}
