/*
 * Shows the outcome of a WeChat Pay request and reports it back within the app. onCreate inflates
 * the result layout, binds the views, creates the API with Constants.APP_ID and hands it the
 * launching intent; onNewIntent does the same when this instance is reused. The SDK then calls
 * onResp, which for pay responses maps errCode to reset, updating the icon, text and failure
 * reason and storing the outcome. doReturnAction broadcasts that stored flag to this package and
 * closes the screen.
 */
package com.dradeno.agency.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belravia.baselibs.pages.BaseActivity;
import com.dradeno.agency.Constants;
import com.dradeno.agency.R;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	/**
	 * Set only by reset; stays false if no pay response arrived or its code was unhandled, so
	 * doReturnAction then reports failure.
	 */
	private boolean isPayFlag=false;
	
	private TextView returnTagView;//支付返回的操作
	private TextView failResultView;//支付返回的结果
	private ImageView returnTagImageView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_result);
		initUI();
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
		
	}
	@Override
	protected String titleMessage() {
		return getResString(R.string.activity_operate_wallet_pay_result_title);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent just handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 *返回处理事件
	 * @param view
	 */
	public void doReturnAction(View view){
		Intent intent=new Intent("com.belravia.organization.pages.home.operates.wallet.UBRechargeActivity.refresh.action");
		intent.setPackage(getPackageName());
		// setPackage above limits delivery of this flag to receivers in this app.
		intent.putExtra("isPayFlag",isPayFlag);
		sendBroadcast(intent);
		finish();
	}

	private void initUI(){
		returnTagImageView= findViewById(R.id.pay_reson_tag_imageview);
		returnTagView=findViewById(R.id.pay_reson_tag_view);
		failResultView=findViewById(R.id.pay_fail_reson_view);
	}
	/**
	 * 根据支付结果更新视图。
	 * @param isFlag
	 */
	private void reset(boolean isFlag,String payFailResult){
		this.isPayFlag=isFlag;
		if(isFlag){
			returnTagImageView.setBackgroundResource(R.drawable.svg_pass);
			returnTagView.setText(getResString(R.string.activity_operate_wallet_pay_result_success));
			failResultView.setVisibility(View.GONE);
		}else{
			returnTagImageView.setBackgroundResource(R.drawable.svg_brand_btg);
			returnTagView.setText(getResString(R.string.activity_operate_wallet_pay_result_fail));
			failResultView.setVisibility(View.VISIBLE);
			// Every failing call to reset passes a non-null reason, which fills the format
			// string's placeholder.
			String failmessage=String.format(getResources().getString(R.string.activity_operate_wallet_pay_result_fail_resit),payFailResult);
			failResultView.setText(failmessage);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
			// Non-pay responses and codes other than 0, -1 and -2 leave the view and isPayFlag
			// unchanged.
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				if(resp.errCode == 0){
					//支付正常返回
					reset(true,null);
				} else if (resp.errCode == -1) {
					reset(false,"可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。");
				} else if (resp.errCode == -2) {
					reset(false,"用户已取消支付");
				}
			}
	}
}
