/*
 * Lets the user edit and save one website domain, for PC or mobile as given by the "type" extra.
 * With domain type code 2 the user types only a short prefix, which is shown with a fixed suffix
 * and held to 4–10 characters. Other codes take a free-form domain with no suffix. An already
 * bound domain is shown read-only with no save button, and a successful server check returns the
 * typed text to the caller as "url".
 */
package com.belravia.organization.pages.home.manager.officialwebsite.websitesetting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.DomainTypeVO;
import com.dradeno.agency.R;

public class SetDomainActivity extends OrganizationBaseActivity {

	private DomainTypeVO domainTypeVO;
	private boolean isBind;
	private String path;
	private EditText domainview;
	private int type;//1表示pc 2表示m
	private TextView hzview;
	private View pcdesview;
	private View mdesview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All extras are read before super.onCreate, so type, isBind and the rest are set before
		// any base-class setup runs.
		isBind=getIntent().getBooleanExtra("isBind", false);
		path=getIntent().getStringExtra("path");
		type=getIntent().getIntExtra("type",0);
		domainTypeVO=(DomainTypeVO) getIntent().getSerializableExtra("domainTypeVO");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_domain);
		initUI();
	}

	private void initUI() {
		domainview=this.findViewById(R.id.domain_input_view);
		hzview=this.findViewById(R.id.hz_view);
		pcdesview=this.findViewById(R.id.pc_ndes_view);
		mdesview=this.findViewById(R.id.m_ndes_view);
		domainview.setText(path);
		setEditTextSelection(domainview);
		
		// Bound domains are read-only here, and setRightView also omits the save button in that
		// case.
		if(isBind){
			domainview.setEnabled(false);
		}
		
		// Code 2 means a platform prefix. The suffix depends on type, and the filter caps input at
		// 10 characters while checkData enforces the minimum of 4.
		if(domainTypeVO.getCode()==2){
			pcdesview.setVisibility(View.GONE);
			mdesview.setVisibility(View.VISIBLE);
			hzview.setVisibility(View.VISIBLE);
			if(type==1){
				hzview.setText(".www.platform.example");
			}else{
				hzview.setText(".m.platform.example");
			}
			domainview.setFilters(new InputFilter[]{new LengthFilter(10)});
		}else{
			pcdesview.setVisibility(View.VISIBLE);
			mdesview.setVisibility(View.GONE);
			hzview.setVisibility(View.GONE);
		}
	}

	
	
	@Override
	protected String titleMessage() {
		return type==1?getResString(R.string.activity_website_domain_main_pc):type==2?getResString(R.string.activity_website_domain_main_m):super.titleMessage();
	}
	
	
	
	@Override
	protected Drawable getPageBackgroudDrawable() {
		return getSysDrawable(R.color.default_line_color);
	}
	
	
	
	
	@Override
	protected void setRightView(LinearLayout rightContentView) {
		if(!isBind){
		TextView rightview=new TextView(this);
		rightview.setGravity(Gravity.CENTER);
		rightview.setText(getResources().getString(R.string.curriculum_activity_add_title_save));
		rightview.setTextSize(15);
		rightview.setTextColor(getResources().getColor(R.color.theme_main_background_color));
		// The listener goes on the whole right container, not the text view, so taps anywhere in
		// that area trigger a save.
		rightContentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkData();
			}
		});
		rightContentView.addView(rightview,new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		}
	}
	
private void checkData(){
	final String domain=domainview.getText().toString();
	if(TextUtils.isNull(domain)){
		toastMessage("请输入域名再保存!");
		return;
	}
	// For example, "abc" is rejected here and "abcd" passes, and the length filter already stops
	// anything over 10.
	if(domainTypeVO!=null&&domainTypeVO.getCode()==2&&domain.length()<4){
		toastMessage("平台域名仅支持4-10位");
		return;
	}
	showLoadingView();
	new WebSiteServers().checkDomainConfig(domain,type,domainTypeVO.getCode(), new HttpCallBack<Object>() {
		@Override
		public void onSuccess(Object data) {
			hindLoadingView();
			Intent intent=new Intent();
			// Only the typed prefix or domain is returned, without the suffix shown in hzview.
			intent.putExtra("url", domain);
			setResult(RESULT_OK, intent);
			finish();
		}
		@Override
		public void onFail(String msg) {
			hindLoadingView();
		}
	});
}	
}
