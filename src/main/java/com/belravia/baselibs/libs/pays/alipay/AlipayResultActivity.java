/*
 * Shows the outcome of a wallet payment from two intent extras: "isFlag" picks the success or
 * failure icon and text, and "payFailResult" fills the failure-reason line, which is hidden on
 * success. rightClieck and doReturnAction both just finish the activity.
 */
package com.belravia.baselibs.libs.pays.alipay;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.R;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.BitmapUtils;

public class AlipayResultActivity extends BaseActivity{
	
	private boolean isFlag = false;
	private ImageView returnTagImageView;
	private TextView returnTagView;
	private TextView failResultView;
	private String payFailResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Missing extras yield false and null, so a launch without them shows the failure layout.
		isFlag = getIntent().getBooleanExtra("isFlag", false);
		payFailResult = getIntent().getStringExtra("payFailResult");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_result);
		initUI();
	}
	
	@Override
	protected String titleMessage() {
		return getResString(R.string.activity_operate_wallet_pay_result_title);
	}
	
	@Override
	protected RightResourceInterface leftResource() {
		return new RightResourceInterface() {
			
			@Override
			public String viewTitle() {
				// No title text is supplied, only the close icon below.
				return null;
			}
			
			@Override
			public Drawable viewIcon() {
				return BitmapUtils.getDrawable(AlipayResultActivity.this, R.drawable.svg_close);
			}
		};
	}
	@Override
	protected void rightClieck() {
		super.rightClieck();
		finish();
	}
	
	/**
	 * The public (View) signature matches what a layout onClick attribute needs to bind to.
	 */
	public void doReturnAction(View view) {
		finish();
	}
	
	private void initUI() {
		returnTagImageView = findViewById(R.id.pay_reson_tag_imageview);
		returnTagView = findViewById(R.id.pay_reson_tag_view);
		failResultView = findViewById(R.id.pay_fail_reson_view);
		if (isFlag) {
			returnTagImageView.setBackgroundResource(R.drawable.svg_pass);
			returnTagView.setText(getResString(R.string.activity_operate_wallet_pay_result_success));
			failResultView.setVisibility(View.GONE);
		} else {
			returnTagImageView.setBackgroundResource(R.drawable.svg_brand_btg);
			returnTagView.setText(getResString(R.string.activity_operate_wallet_pay_result_fail));
			failResultView.setVisibility(View.VISIBLE);
			// payFailResult is substituted into the string resource's format placeholder; a
			// missing extra is passed in as null.
			String failmessage = String.format(getResources().getString(R.string.activity_operate_wallet_pay_result_fail_resit), payFailResult);
			failResultView.setText(failmessage);
		}
	}

}
