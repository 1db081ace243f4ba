/*
 * Shows the website settings page with three rows: background style, PC address and mobile
 * address. On creation it loads the WSConfigVO from WebSiteServers, and every row ignores taps
 * until that config has arrived. The background row opens PicActivity for a result and updates the
 * in-memory config from the returned id and address. The two address rows open UrlDetailActivity
 * with flag 0 or 1 and the matching location.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.websitesetting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.libs.views.InputItemView.INPUTTYPE;
import com.belravia.organization.libs.views.InputItemView.SelectedListener;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.WSConfigVO;
import com.dradeno.agency.R;

public class WSSettingActivity extends OrganizationBaseActivity {

	private InputItemView bgview;
	private InputItemView pcurlview;
	private InputItemView murlview;
	/**
	 * This is the request code for PicActivity, and onActivityResult uses it to tell that result
	 * apart from any other.
	 */
	private int REFRESH_FLAG=1001;
	
	
	private WSConfigVO wsconfigvo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wssetting);
		initUI();
		loadData();
	}
	
	
	private void initUI() {
		bgview=this.findViewById(R.id.bj_slected_view);
		pcurlview=this.findViewById(R.id.pc_url_view);
		murlview=this.findViewById(R.id.m_url_view);
		bgview.addItemView(this, INPUTTYPE.SELECTED_TEXT_VIEW, false, getResString(R.string.activity_office_website_setting_main_setting_item1), null, 20);
		pcurlview.addItemView(this, INPUTTYPE.SELECTED_TEXT_VIEW, false, getResString(R.string.activity_office_website_setting_main_setting_item2), null, 20);
		murlview.addItemView(this, INPUTTYPE.SELECTED_TEXT_VIEW, false, getResString(R.string.activity_office_website_setting_main_setting_item3), null, 20);
		bgview.getValueView(TextView.class).setText("请选择");
		pcurlview.getValueView(TextView.class).setText("查看");
		murlview.getValueView(TextView.class).setText("查看");
		
		bgview.setSelectedListener(selectedlistenr);
		pcurlview.setSelectedListener(selectedlistenr);
		murlview.setSelectedListener(selectedlistenr);
	}

	private InputItemView.SelectedListener selectedlistenr=new InputItemView.SelectedListener() {
		
		@Override
		public void callBack(int index) {
			// Until loadData succeeds there is no config to pass on, so the tap is dropped.
			if(wsconfigvo==null){
				return;
			}
			if(index==R.id.bj_slected_view){
				Intent intent=new Intent(WSSettingActivity.this, PicActivity.class);
				// The whole config goes to PicActivity, which needs both the background list and
				// the current background id.
				intent.putExtra("wsconfigvo", wsconfigvo);
				startActivityForResult(intent, REFRESH_FLAG);
			}else if(index==R.id.pc_url_view){ //查看PC 端的网址
				Intent intent=new Intent(WSSettingActivity.this, UrlDetailActivity.class);
				intent.putExtra("flag", 0);
				intent.putExtra("url",wsconfigvo.getLocation_pc());
				intent.putExtra("title",getResString(R.string.activity_office_website_setting_main_setting_item2));
				startActivity(intent);
			}else if(index==R.id.m_url_view){ //查看M 端的网址
				Intent intent=new Intent(WSSettingActivity.this, UrlDetailActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("url",wsconfigvo.getLocation_m());
				intent.putExtra("title",getResString(R.string.activity_office_website_setting_main_setting_item3));
				startActivity(intent);
			}
		}
	};
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is set by PicActivity on success.
		if(resultCode==RESULT_OK&&requestCode==REFRESH_FLAG){
			String backgroundId=data.getStringExtra("backgroundId");
			if(!TextUtils.isNull(backgroundId)){
				try{
					// The new id is written into the cached config, so reopening PicActivity
					// highlights the choice just made.
					wsconfigvo.getAgency().setBackground_id(backgroundId);
					// Integer.valueOf throws on a non-numeric id, and the catch then leaves the
					// label's previous text in place.
					bgview.getValueView(TextView.class).setText("风格"+TextUtils.number2Invoice(Integer.valueOf(backgroundId)));
				}catch(Exception e){}
			}
			String address=data.getStringExtra("address");
			// The address is stored even when the extra is missing, in which case it becomes null.
			wsconfigvo.setAddress(address);
		}
	}
	
	
	
	private void loadData(){
		showLoadingView();
		new WebSiteServers().getWSConfig(new HttpCallBack<WSConfigVO>() {
			@Override
			public void onSuccess(WSConfigVO data) {
				hindLoadingView();
				// The result is stored even when it is null, and the row listener then keeps
				// ignoring taps.
				wsconfigvo=data;
				if(data!=null){
					String num=data.getAgency().getBackground_id();
					if(!TextUtils.isNull(num)){
						try{
							// For example, a background id of "3" shows "风格" followed by
							// number2Invoice(3), and an empty id keeps the "请选择" placeholder.
							bgview.getValueView(TextView.class).setText("风格"+TextUtils.number2Invoice(Integer.valueOf(num)));
						}catch(Exception e){}
					}
				}
			}
			@Override
			public void onFail(String msg) {
				hindLoadingView();
			}
		});
	}

	@Override
	protected String titleMessage() {
		return getResString(R.string.activity_office_website_setting_main_setting_title);
	}
	
	
}
