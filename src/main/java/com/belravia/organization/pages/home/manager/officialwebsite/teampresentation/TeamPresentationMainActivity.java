/*
 * Shows a menu of team sections for the official website and opens the shared detail list screen
 * for the section that is tapped. getItems builds ItemVO entries with ids 5 to 8 and passes each
 * to MyList.addItem along with its RoleConstants.isShow flag. A tap sends the id as "type", plus
 * the getItemModle result for the section key that getRoleId maps the id back to.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.teampresentation;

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

public class TeamPresentationMainActivity extends BaseMainListActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_presentation_main);
        initUI();
    }

    //初始化view
    private void initUI(){
        ListView itemview = findViewById(R.id.item_listview);
        ItemAdpater itemadapter = new ItemAdpater(this,getItems());
        itemview.setAdapter(itemadapter);
        itemview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are the ItemVO objects from getItems, so the cast gives back the tapped
                // section's id.
                ItemVO itemVO = (ItemVO)parent.getItemAtPosition(position);
                Intent intent = new Intent(TeamPresentationMainActivity.this,BaseListInfoActivity.class);
                intent.putExtra("type",String.valueOf(itemVO.getId()));
                // The id is turned back into the section key first, so getItemModle receives the
                // same key that was checked in getItems.
                intent.putExtra("itemModle",getItemModle(getRoleId(itemVO.getId())));
                startActivity(intent);
            }
        });

    }

    private String getRoleId(int type){
        // Ids 5 to 8 match getItems; for example, 7 gives "management". Anything else, including
        // the news ids 9 to 13, gives an empty string.
        return type == 5?"teach":type == 6?"operation":
                type == 7?"management":type == 8?"research":
                        "";
    }

    /**
     * 获取项目
     * @return
     */
    private MyList<ItemVO> getItems(){
        MyList<ItemVO> items = new MyList();
        items.addItem(RoleConstants.isShow("official","team","teach"),new ItemVO(5,getResString(R.string.activity_office_website_tdgl_jxtd_title),R.mipmap.gw_jxtd));
        items.addItem(RoleConstants.isShow("official","team","operation"),new ItemVO(6,getResString(R.string.activity_office_website_tdgl_yytd_title),R.mipmap.gw_yytd));
        items.addItem(RoleConstants.isShow("official","team","management"),new ItemVO(7,getResString(R.string.activity_office_website_tdgl_gltd_title),R.mipmap.gw_gltd));
        items.addItem(RoleConstants.isShow("official","team","research"),new ItemVO(8,getResString(R.string.activity_office_website_tdgl_jytd_title),R.mipmap.gw_jytd));
        return items;
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_office_website_tdgl_title);
    }
}
