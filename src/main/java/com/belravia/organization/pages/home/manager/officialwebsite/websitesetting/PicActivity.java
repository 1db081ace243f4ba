/*
 * Lets the user pick a background style for the agency website from a grid and save it on the
 * server. The WSConfigVO passed in the intent supplies both the background list and the agency's
 * current background id. checkSelected turns that id into selectedIndex before the adapter is
 * attached, so the first layout already marks the current style. Tapping a cell sends the choice
 * to WebSiteServers, and on success the activity returns the chosen id and image address to its
 * caller and closes.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.websitesetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.WSConfigVO;
import com.belravia.organization.storage.vo.website.WSConfigVO.AgencyBackgroundVO;
import com.belravia.organization.storage.vo.website.WSConfigVO.AgencyVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class PicActivity extends OrganizationBaseActivity {

	private WSConfigVO wsconfigvo;
	private GridView gridView;
	private int selectedIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The config is read before super.onCreate, so the field is already set when the base
		// class's setup runs.
		wsconfigvo=(WSConfigVO)getIntent().getSerializableExtra("wsconfigvo");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p);
		initUI();
	}

	private void initUI() {
		// This must run before the adapter is set, because getView compares each position with
		// selectedIndex.
		checkSelected();
		gridView=this.findViewById(R.id.pic_gridview);
		if(wsconfigvo!=null){
			List<AgencyBackgroundVO> agencyBackgroundVOs=wsconfigvo.getAgencyBackgrounds();
			gridView.setAdapter(new PicAdapter(this, agencyBackgroundVOs));
		}
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns PicAdapter.getItem, so the cast yields the tapped
				// AgencyBackgroundVO.
				AgencyBackgroundVO agencyBackgroundVO=(AgencyBackgroundVO)parent.getItemAtPosition(position);
				selectedItem(agencyBackgroundVO);
			}
		});
	}


	/**
	 * Maps the agency's background id to its list position, and the first match wins. For example,
	 * id "7" stored at index 2 sets selectedIndex to 2. An empty id or a null list leaves the
	 * default 0.
	 */
	private void checkSelected(){
		String background_id=wsconfigvo.getAgency().getBackground_id();
		if(!TextUtils.isNull(background_id)){
			List<AgencyBackgroundVO> agencyBackgroundVOs=wsconfigvo.getAgencyBackgrounds();
			if(agencyBackgroundVOs==null){
				return;
			}
			for(int i=0;i<agencyBackgroundVOs.size();i++){
				if(background_id.equals(agencyBackgroundVOs.get(i).getId())){
					selectedIndex=i;
					return;
				}
			}
		}
	}
	
	/**
	 * Sends the chosen id together with the config's PC and mobile locations. On failure it only
	 * hides the loading view, so the user stays on the grid and can tap again.
	 */
	private void selectedItem(final AgencyBackgroundVO agencyBackgroundVO){
		showLoadingView();
		new WebSiteServers().selectedModelManagerImg(agencyBackgroundVO.getId(), wsconfigvo.getLocation_pc(), wsconfigvo.getLocation_m(), new HttpCallBack<Object>() {
			
			@Override
			public void onSuccess(Object data) {
				// The loading view is hidden in both callbacks, so neither outcome leaves it on
				// screen.
				hindLoadingView();
				Intent intent=new Intent();
				intent.putExtra("backgroundId",agencyBackgroundVO.getId());
				intent.putExtra("address",agencyBackgroundVO.getAddress());
				// WSSettingActivity checks RESULT_OK before reading backgroundId and address.
				setResult(RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onFail(String msg) {
				hindLoadingView();
			}
		});
	}
	
	@Override
	protected String titleMessage() {
		return getResString(R.string.activity_office_website_setting_main_setting_item1);
	}
	
	
	
	
	/**
	 * Backs the grid with the background list, and each cell previews one background with the
	 * agency's own logo and name over it.
	 */
	class PicAdapter extends BaseAdapter{
		private List<AgencyBackgroundVO> agencyBackgroundVOs=new ArrayList<AgencyBackgroundVO>();
		private LayoutInflater layoutInflater;
		
		public PicAdapter(Context context,List<AgencyBackgroundVO> agencyBackgroundVOs){
			// A null list becomes an empty one, so getCount returns 0 and the grid shows nothing
			// instead of failing.
			this.agencyBackgroundVOs=agencyBackgroundVOs==null?new ArrayList<AgencyBackgroundVO>():agencyBackgroundVOs;
			layoutInflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return agencyBackgroundVOs.size();
		}

		@Override
		public Object getItem(int position) {
			return agencyBackgroundVOs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids because the list has no stable numeric key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells reuse the ViewHolder stored in the tag, which avoids repeating the
			// findViewById lookups.
			ViewHolder viewHolder=null;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=layoutInflater.inflate(R.layout.activity_p_item, null);
				viewHolder.itemcontentview=convertView.findViewById(R.id.item_content_view);
				viewHolder.picview=convertView.findViewById(R.id.pic_imageview);
				viewHolder.itemnameview=convertView.findViewById(R.id.title_view);
				viewHolder.selectedview=convertView.findViewById(R.id.selected_imageview);
				viewHolder.orgimageview=convertView.findViewById(R.id.agenc_logo_imageview);
				viewHolder.orgnameview=convertView.findViewById(R.id.agenc_name_view);
				viewHolder.smview=convertView.findViewById(R.id.agenc_sm_imageview);
				viewHolder.sbview=convertView.findViewById(R.id.agenc_sb_imageview);
				convertView.setTag(viewHolder);		
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			AgencyBackgroundVO agencyBackgroundVO=agencyBackgroundVOs.get(position);
			BaseApplication.application.getDisplayImageOptions(agencyBackgroundVO.getAddress(), viewHolder.picview);
			viewHolder.itemnameview.setText(TextUtils.getText(agencyBackgroundVO.getName()));
			
			//选择模板
			if(position==selectedIndex){
				// Both branches set padding and visibility because a recycled view may still carry
				// the selected look. For example, with selectedIndex 2 only the cell at position 2
				// gets 3dp of padding and the visible check image.
				int p_padding=DensityUtil.dip2px(PicActivity.this, 3.0f);
				viewHolder.itemcontentview.setPadding(p_padding, p_padding, p_padding, p_padding);
				viewHolder.selectedview.setVisibility(View.VISIBLE);
			}else{
				viewHolder.itemcontentview.setPadding(0, 0, 0, 0);
				viewHolder.selectedview.setVisibility(View.GONE);
			}
			
			// The logo and name come from the agency, so they are the same in every cell.
			AgencyVO agencyVO=wsconfigvo.getAgency();
			BaseApplication.application.getDisplayImageOptions(agencyVO.getLogo(), viewHolder.orgimageview);
			viewHolder.orgnameview.setText(TextUtils.getText(agencyVO.getName()));
			
			return convertView;
		}
		
		
		
		
		class ViewHolder{
			RelativeLayout itemcontentview;
			ImageView picview;
			TextView itemnameview;
			ImageView selectedview;
			ImageView orgimageview;
			TextView orgnameview;
			ImageView smview;
			ImageView sbview;
		}
	}

}
