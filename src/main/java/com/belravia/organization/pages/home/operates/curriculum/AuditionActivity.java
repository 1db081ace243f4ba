/*
 * Shows a trial-lesson screen with an on/off switch, whose state is isSTFlag, and a read-only
 * price worked out from the charging mode and total price passed in the intent. The flag arrives
 * as the "isSTFlag" extra, is toggled by the switch, and goes back under the same key when the
 * save view is tapped. The computed price is only displayed.
 */
package com.belravia.organization.pages.home.operates.curriculum;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.curriculum.SFModuleVo;
import com.dradeno.agency.R;

import java.text.DecimalFormat;

public class AuditionActivity extends OrganizationBaseActivity {
	private ImageView switchView;
	// 是否选中
	private int isSTFlag = 0;
	// 价格
	private EditText numView;
	// 收费模式VO
	private SFModuleVo sfModuleVo;
	// 实际价格
	private String totlePrices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sfModuleVo = (SFModuleVo) this.getIntent().getSerializableExtra(
				"sfModuleVo");
		totlePrices = this.getIntent().getStringExtra("totlePrice");
		isSTFlag = this.getIntent().getIntExtra("isSTFlag", 0);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_audition);
		initUI();
	}

	private void initUI() {
		switchView = this.findViewById(R.id.open_switch_view);
		numView = findViewById(R.id.price_view);
		// The price is computed, never typed, so the field stays disabled.
		numView.setEnabled(false);
		if (isSTFlag == 0) {
			this.isSTFlag = 0;
			switchView.setImageDrawable(this
					.getSysDrawable(R.drawable.svg_switch_off));
			switchView.setTag(null);
		} else {
			this.isSTFlag = 1;
			switchView.setImageDrawable(this
					.getSysDrawable(R.drawable.svg_switch_on));
			this.switchView.setTag("");
		}
		// The switch's tag mirrors isSTFlag: null means off and an empty string means on. The
		// click handler reads the tag, not the field, so both must be set together as above.
		this.switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() == null) {
					isSTFlag = 1;
					switchView.setImageDrawable(AuditionActivity.this
							.getSysDrawable(R.drawable.svg_switch_on));
					v.setTag("");
				} else {
					isSTFlag = 0;
					switchView.setImageDrawable(AuditionActivity.this
							.getSysDrawable(R.drawable.svg_switch_off));
					v.setTag(null);
				}
			}
		});
		// 设置价格
		if (sfModuleVo != null && TextUtils.textIsNotNull(totlePrices)) {
			try {
				double price = 0;
				StringBuffer prices = new StringBuffer("");
				// 实际价格
				double tp = Double.valueOf(totlePrices);
				// Style 1 divides the total by the session count. Style 2 does the same when a
				// count is set, and otherwise takes 10% of the total per day. Every branch clamps
				// the result to 100–500 and formats it with two decimals. Example: a total of 1200
				// over 4 sessions gives 300.00/每次; over 20 sessions the 60 is raised to 100.00/每次.
				if (sfModuleVo.getStyle() == 1) {
					// 按课次收费
					price = tp / sfModuleVo.getTimes();
					if (price < 100) {
						price = 100;
					}
					if (price > 500) {
						price = 500;
					}
					String nprice = new DecimalFormat("0.00").format(price);
					prices.append(nprice).append("/每次");
				} else {
					// 按有效期收费
					if (sfModuleVo.getTimes() > 0) {
						price = tp / sfModuleVo.getTimes();
						if (price < 100) {
							price = 100;
						}
						if (price > 500) {
							price = 500;
						}
						String nprice = new DecimalFormat("0.00").format(price);
						prices.append(nprice).append("/每次");
					} else {
						// Example: a total of 3000 with no session count gives 300.00/每天.
						price = tp * 0.1;
						if (price < 100) {
							price = 100;
						}
						if (price > 500) {
							price = 500;
						}
						String nprice = new DecimalFormat("0.00").format(price);
						prices.append(nprice).append("/每天");
					}
				}
				numView.setText(prices.toString());
			} catch (Exception e) {
				numView.setText(this.getResString(R.string.sys_default_null));
			}
		}
	}

	@Override
	protected String titleMessage() {
		return this.getResString(R.string.curriculum_activity_audition_title);
	}

	@Override
	protected void setRightView(LinearLayout rightContentView) {
		TextView rightview = new TextView(this);
		rightview.setGravity(Gravity.CENTER);
		rightview.setText(this.getResString(R.string.activity_right_save));
		rightview.setTextSize(15);
		rightview.setTextColor(this
				.getSysColor(R.color.theme_main_background_color));
		rightContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isSTFlag", isSTFlag);
				// Only isSTFlag goes back to the caller.
				AuditionActivity.this.setResult(RESULT_OK, intent);
				AuditionActivity.this.finish();
			}
		});
		rightContentView.addView(rightview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭键盘
		this.closeKeyboard();
	}
}
