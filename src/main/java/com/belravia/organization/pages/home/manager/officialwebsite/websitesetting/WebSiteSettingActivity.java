/*
 * Lists the official-website setting sections that the current role may see and opens the matching
 * page when one is tapped. getItems gives each entry a fixed numeric id and a RoleConstants.isShow
 * check for its permission keys. A tap copies the entry's id onto a throwaway View and passes it
 * to toItemAction, which uses that id to choose the page.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.websitesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belravia.organization.adapters.ItemAdpater;
import com.belravia.organization.constants.RoleConstants;
import com.belravia.organization.libs.utils.MyList;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.ItemVO;
import com.dradeno.agency.R;

public class WebSiteSettingActivity extends OrganizationBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_site_setting);
		initUI();
	}

	private void initUI() {
		ListView itemview=this.findViewById(R.id.item_listview);
		ItemAdpater itemadapter=new ItemAdpater(this, getItems());
		itemview.setAdapter(itemadapter);
		itemview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemVO itemVO=(ItemVO)parent.getItemAtPosition(position);
				// The View only carries the item id, so toItemAction can also serve any caller
				// that passes a View.
				View itemView=new View(WebSiteSettingActivity.this);
				itemView.setId(itemVO.getId());
				toItemAction(itemView);
			}
		});
	}
	
	
	private MyList<ItemVO> getItems(){
		MyList<ItemVO> items=new MyList<ItemVO>();
		// Ids 1–3 are the values that toItemAction switches on, so changing them here also changes
		// the navigation.
		items.addItem(RoleConstants.isShow("official", "websitesetting", "websitesettingc"), new ItemVO(1,getResString(R.string.activity_office_website_setting_main_setting_title),R.mipmap.gw_pz));
		items.addItem(RoleConstants.isShow("official", "websitesetting", "domainsetting"), new ItemVO(2,getResString(R.string.activity_office_website_setting_main_weburl_title),R.mipmap.gw_pz_ym));
		items.addItem(RoleConstants.isShow("official", "websitesetting", "weixinsetting"), new ItemVO(3,getResString(R.string.activity_office_website_setting_main_wx_title),R.mipmap.gw_pz_wx));
		return items;
	}
	
	
	/**
	 * Id 1 opens WSSettingActivity and id 2 opens DomainSettingActivity. There is no branch for id
	 * 3, so tapping that entry opens nothing.
	 */
	public void toItemAction(View view){
		if(view.getId()==1){
			Intent intent=new Intent(this, WSSettingActivity.class);
			startActivity(intent);
		}else if(view.getId()==2){
			Intent intent=new Intent(this, DomainSettingActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected String titleMessage() {
		return getResString(R.string.activity_office_website_setting_main_activity_title);
	}
	
}
