/*
 * Edits a charging mode (SFModuleVo) and returns it to the caller as the "sfModuleVo" extra on
 * save. Style 1 charges per session and needs a session count. Style 2 charges over a validity
 * period and needs start and end dates, with an optional session count behind a switch. The picked
 * style is held in typeVO, one of the two entries built by getModules, and it decides which fields
 * are shown and whether the count title gets setUnAbleNull or setEnAbleNull. Date picks go through
 * one shared SelectedDateView, whose tag, set by startDateAction or endDateAction, tells the
 * callback which date to fill.
 */
package com.belravia.organization.pages.home.operates.curriculum;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.utils.DateUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.SelectedButtomView;
import com.belravia.baselibs.vo.TypeVO;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.curriculum.SFModuleVo;
import com.belravia.organization.views.SelectedDateView;
import com.dradeno.agency.R;

import java.util.ArrayList;

/**
 * 设置收费方式模块
 */
public class ChargingModeActivity extends OrganizationBaseActivity {
	private FrameLayout mycontentview;
	private ImageView openSwitchView;
	// 有效期开始、结束日期
	private TextView startView;
	private TextView endView;
	private SelectedDateView selectedDateView;
	// 有效期设置区域
	private View contentView;
	// 类型值
	private TextView typeValueView;
	// 班课次数
	private EditText bcsView;
	// 数据模型
	private SFModuleVo sfModuleVo;
	// 选中模块
	private TypeVO typeVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sfModuleVo = (SFModuleVo) this.getIntent().getSerializableExtra(
				"sfModuleVo");
		if (sfModuleVo != null) {
			// Style codes map onto getModules by position: style 1 is index 0 and style 2 is index
			// 1. With no incoming VO, typeVO stays null and initUI falls back to style 1.
			typeVO = this.getModules().get(sfModuleVo.getStyle() - 1);
		} else {
			sfModuleVo = new SFModuleVo();/* 初始化数据VO */
		}
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_charging_mode);
		initUI();
		resetUI();
	}

	// 重置界面
	private void resetUI() {
		this.setUnAbleNull(R.id.sfms_title_view);
		this.setUnAbleNull(R.id.zsrs_title_view);
		this.setUnAbleNull(R.id.jssj_title_view);
	}

	private void initUI() {
		mycontentview = this
				.findViewById(R.id.activity_charging_mode);
		startView = this.findViewById(R.id.start_date_value_view);
		endView = this.findViewById(R.id.end_date_value_view);
		this.selectedDateView = new SelectedDateView(this);
		mycontentview.addView(selectedDateView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		openSwitchView = this.findViewById(R.id.open_switch_view);
		contentView = this.findViewById(R.id.yxq_content_view);
		typeValueView = this.findViewById(R.id.type_value_view);
		bcsView = this.findViewById(R.id.bcs_view);
		// A length of 3 plus the digits-only key listener keep the count within 0–999, so the
		// Integer.valueOf calls on save cannot overflow.
		bcsView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		bcsView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		if (typeVO == null) {
			typeVO = this.getModules().get(0);
			sfModuleVo.setStyle(typeVO.getCode());
			contentView.setVisibility(View.GONE);
			bcsView.setEnabled(true);
			// 设置不可以为null
			this.setUnAbleNull(R.id.kcs_title_view);
		} else {
			if (sfModuleVo.getTimes() > 0) {
				bcsView.setText(String.valueOf(sfModuleVo.getTimes()));
			}
			// 设置焦点靠尾巴
			this.setEditTextSelection(bcsView);
			if (typeVO.getCode() == 1) {
				bcsView.setEnabled(true);
				contentView.setVisibility(View.GONE);
				// 设置不可以为null
				this.setUnAbleNull(R.id.kcs_title_view);
			} else if (typeVO.getCode() == 2) {
				// In validity mode a positive count means the switch was on. The count is also
				// stashed in the field's tag, so turning the switch off and on again restores it.
				// A zero count shows the closed label instead and disables the field.
				if (sfModuleVo.getTimes() > 0) {
					openSwitchView.setImageDrawable(this
							.getSysDrawable(R.drawable.svg_switch_on));
					this.openSwitchView.setTag("");
					this.bcsView.setTag(String.valueOf(sfModuleVo.getTimes()));
					this.bcsView.setEnabled(true);
					this.bcsView.setText(String.valueOf(sfModuleVo.getTimes()));
				} else {
					openSwitchView.setImageDrawable(this
							.getSysDrawable(R.drawable.svg_switch_off));
					this.openSwitchView.setTag(null);
					this.bcsView.setTag(null);
					this.bcsView.setEnabled(false);
					this.bcsView.setText(this
							.getResString(R.string.curriculum_activity_charging_mode_gb));
				}
				contentView.setVisibility(View.VISIBLE);
				startView.setText(sfModuleVo.getStart_date());
				endView.setText(sfModuleVo.getEnd_date());
				// 设置可以为null
				this.setEnAbleNull(R.id.kcs_title_view);
			}
		}
		typeValueView.setText(typeVO.getName());

		openSwitchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetData();
			}
		});

		selectedDateView
				.setCallBackListener(new SelectedDateView.CallBackListener() {
					@Override
					public void callBack(boolean isTrue, String time) {
						// The tag is set to 1 or 2 just before the picker opens. A null tag or a
						// cancelled pick (isTrue false) changes nothing.
						Integer tag = (Integer) selectedDateView.getTag();
						if (tag != null && isTrue) {
							// 开始时间
							if (tag.intValue() == 1) {
								if (TextUtils.textIsNotNull(sfModuleVo
										.getEnd_date())) {
									// The computeDays difference must be negative, so the start
									// date must fall strictly before any chosen end date; equal
									// dates are rejected.
									if (DateUtil.computeDays(time)
											- DateUtil.computeDays(sfModuleVo
													.getEnd_date()) >= 0) {
										toastMessage("开始日期必选小于结束日期");
										return;
									}
								}
								startView.setText(time);
								sfModuleVo.setStart_date(time);
							} else if (tag.intValue() == 2) {
								// An end date needs a start date first and must be at least one
								// day after it.
								if (!TextUtils
										.textIsNotNull(sfModuleVo.getStart_date())) {
									toastMessage("请选择开始日期");
									return;
								}
								if (DateUtil.computeDays(time)
										- DateUtil.computeDays(sfModuleVo
												.getStart_date()) <= 0) {
									toastMessage("结束日期必选大于开始日期");
									return;
								}
								endView.setText(time);
								sfModuleVo.setEnd_date(time);
							}
						}
					}
				});
	}

	/** 更新数据 */
	private void resetData() {
		// Decides the toggle by whether the count field shows the closed label, not by the switch
		// tag. Opening restores the count stashed in the field's tag, or empties the field.
		// Closing stashes the current text in that tag before overwriting it with the label.
		if (this.getResString(R.string.curriculum_activity_charging_mode_gb)
				.equals(this.bcsView.getText().toString())) {
			// 打开
			openSwitchView.setTag("");
			openSwitchView.setImageDrawable(ChargingModeActivity.this
					.getSysDrawable(R.drawable.svg_switch_on));
			if (!TextUtils.isNull(bcsView.getTag())) {
				bcsView.setText(String.valueOf(bcsView.getTag()));
			} else {
				bcsView.setText("");
			}
			bcsView.setEnabled(true);
		} else {
			// 关闭
			openSwitchView.setTag(null);
			openSwitchView.setImageDrawable(ChargingModeActivity.this
					.getSysDrawable(R.drawable.svg_switch_off));
			if (!TextUtils.isNull(bcsView.getText())) {
				this.bcsView.setTag(bcsView.getText());
			}
			bcsView.setEnabled(false);
			bcsView.setText(this
					.getResString(R.string.curriculum_activity_charging_mode_gb));
		}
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
				// 按课次收费
				if (sfModuleVo.getStyle() == 1) {
					String cs = bcsView.getText().toString();
					if (!TextUtils.textIsNotNull(cs)) {
						toastMessage("请填写班课次数");
						return;
					}
					sfModuleVo.setTimes(Integer.valueOf(cs));
				} else {
					if (!TextUtils.textIsNotNull(sfModuleVo.getStart_date())
							|| !TextUtils.textIsNotNull(sfModuleVo.getEnd_date())) {
						toastMessage("请选择班课开始或者结束时间!");
						return;
					}
					// With the switch on, the count is required and a value that fails to parse
					// becomes 0. With the switch off, times is 0, which AuditionActivity reads as
					// per-day pricing over the period.
					if (openSwitchView.getTag() != null) {
						String cs = bcsView.getText().toString();
						if (!TextUtils.textIsNotNull(cs)) {
							toastMessage("请填写班课次数");
							return;
						}
						int ck = 0;
						try {
							ck = Integer.valueOf(cs);
						} catch (Exception e) {
						}
						sfModuleVo.setTimes(ck);
					} else {
						sfModuleVo.setTimes(0);
					}
				}
				closeKeyboard();
				intent.putExtra("sfModuleVo", sfModuleVo);
				ChargingModeActivity.this.setResult(RESULT_OK, intent);
				ChargingModeActivity.this.finish();
			}
		});
		rightContentView.addView(rightview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected String titleMessage() {
		return this
				.getResString(R.string.curriculum_activity_charging_mode_title);
	}

	/** 选择模块方式 */
	public void selectedTypeAction(View view) {
		closeKeyboard();
		ArrayList<TypeVO> datas = getModules();
		String modlename = typeVO.getName();
		showOptionWithName(modlename,
				datas,
				new SelectedButtomView.SelectedButtomViewListener() {
					@Override
					public void callBack(boolean isTrue, TypeVO typevo) {
						if (isTrue) {
							typeVO = typevo;
							if (typeVO != null) {
								sfModuleVo.setStyle(typevo.getCode());
								typeValueView.setText(typevo.getName());
								// Switching to validity mode calls resetData, which flips the
								// switch based on what the count field shows: typed digits are
								// stashed and the switch closes, while the closed label reopens
								// it.
								if (typevo.getCode() == 2) {
									bcsView.setEnabled(true);
									contentView.setVisibility(View.VISIBLE);
									// 设置可以为null
									setEnAbleNull(R.id.kcs_title_view);
									// 重置
									resetData();
								} else {
									bcsView.setEnabled(true);
									contentView.setVisibility(View.GONE);
									// 设置不可以为null
									setUnAbleNull(R.id.kcs_title_view);
									// Leaving validity mode clears the closed label so the
									// per-session count starts empty; a count stashed in the tag
									// is not brought back.
									if (ChargingModeActivity.this
											.getResString(
													R.string.curriculum_activity_charging_mode_gb)
											.equals(bcsView.getText().toString())) {
										bcsView.setText("");
									}
									bcsView.setEnabled(true);
								}
							}
						}
					}
				});
	}

	/** 获取模块 */
	private ArrayList<TypeVO> getModules() {
		// The list is built fresh on each call. Codes 1 and 2 double as SFModuleVo style values
		// and, minus one, as indexes into this list.
		ArrayList<TypeVO> datas = new ArrayList<TypeVO>();
		datas.add(new TypeVO(
				this.getResString(R.string.curriculum_activity_charging_mode_akcsf),
				1));
		datas.add(new TypeVO(
				this.getResString(R.string.curriculum_activity_charging_mode_ayxqsf),
				2));
		return datas;
	}

	@Override
	public void onStop() {
		super.onStop();
		closeKeyboard();
	}

	/** 设置开始时间 */
	public void startDateAction(View view) {
		// Both date actions open the same picker, and only this tag tells the callback whether the
		// pick is a start date (1) or an end date (2).
		this.selectedDateView.setTag(1);
		this.selectedDateView.selectedStartTimeAction();
	}

	/** 设置结束时间 */
	public void endDateAction(View view) {
		this.selectedDateView.setTag(2);
		this.selectedDateView.selectedStartTimeAction();
	}
}
