/*
 * Bottom-sheet date picker overlay. Either open method builds a fresh TimePickerManager wheel
 * inside dataView, fills it with the stored date, and slides the sheet up. Cancel or confirm
 * slides the sheet down, hides it when the animation ends, and reports through CallBackListener.
 * Confirm also stores the picked value as the next default. setTimePickerViewType and setDate only
 * take effect for pickers opened after they are called.
 */
package com.belravia.organization.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.TimePickerView;
import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.libs.views.TimePickerManager;
import com.dradeno.agency.R;

/**
 * 日历选择
 */
public class SelectedDateView extends LinearLayout {

	private View dateContentView;
	private CallBackListener callBackListener;
	private View buttomView;
	private LinearLayout dataView;
	public void setCallBackListener(CallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	private Context context;
	public TimePickerManager timePickerManager;
	private String date;//默认时间
	/**
	 * This wheel type is used unless setTimePickerViewType is called before opening.
	 */
	private TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;

	public SelectedDateView(Context context) {
		super(context);
		initUI(context);
	}

	public SelectedDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public void setDate(String date) {
		// An empty value or the "unselected" placeholder string is ignored, and the earlier date
		// is kept.
		if (!TextUtils.isNull(date) && !date.equals(BaseApplication.application.getResources()
			.getString(R.string.sys_selected_default_unselected))) {
			this.date = date;
		}
	}

	private void initUI(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_selected_date, null);
		dateContentView = view.findViewById(R.id.date_content_view);
		buttomView = view.findViewById(R.id.date_content_buttom_view);
		dataView = view.findViewById(R.id.date_view);
		view.findViewById(R.id.canle_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cannelDataAction();
			}
		});
		view.findViewById(R.id.true_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sureDataAction();
			}
		});
		// The empty listener consumes taps on the backdrop, so tapping outside neither dismisses
		// the sheet nor passes through.
		view.findViewById(R.id.bg_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTimePickerViewType(TimePickerView.Type type) {
		this.type = type;
	}

	/**
	 * 选择开始时间
	 */
	public void selectedStartTimeAction() {
		// Old pickers are removed so that reopening does not stack wheels. Each open creates a new
		// manager.
		dataView.removeAllViews();
		dateContentView.setVisibility(View.VISIBLE);
		timePickerManager = new TimePickerManager();
		// 10 dp is converted to pixels for this screen's density.
		timePickerManager.setSpacing(DensityUtil.dip2px(context, 10));
		ViewGroup view = timePickerManager.showTimePickerView(context,type);
		dataView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		//设置一次时间
		if (com.belravia.baselibs.utils.TextUtils.textIsNotNull(date)) {
			timePickerManager.setTime(date, "yyyy-MM-dd");
		}
		addViewAnimation(buttomView, dateContentView);
	}

	/**
	 * This is the same as selectedStartTimeAction except that the stored date is read with a
	 * date-and-time pattern.
	 */
	public void selectedStartTimeActionFormat() {
		dataView.removeAllViews();
		dateContentView.setVisibility(View.VISIBLE);
		timePickerManager = new TimePickerManager();
		timePickerManager.setSpacing(DensityUtil.dip2px(context, 10));
		ViewGroup view = timePickerManager.showTimePickerView(context,type);
		dataView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		//设置一次时间
		if (com.belravia.baselibs.utils.TextUtils.textIsNotNull(date)) {
			timePickerManager.setTime(date, "yyyy-MM-dd HH:mm:ss");
		}
		addViewAnimation(buttomView, dateContentView);
	}

	/**
	 * 取消按钮
	 */
	public void cannelDataAction() {
		// Cancel reports false with a null date and leaves the stored date unchanged.
		removeViewAnimation(buttomView, dateContentView);
		if (callBackListener != null) {
			callBackListener.callBack(false, null);
		}
	}

	/**
	 * 确定按钮
	 */
	public void sureDataAction() {
		removeViewAnimation(buttomView, dateContentView);
		// timePickerManager is set only by an open method, so confirm needs one of them to have
		// run. The result becomes the default for the next open.
		date = timePickerManager.getYMD();
		if (callBackListener != null) {
			callBackListener.callBack(true, date);
		}
	}

	public interface CallBackListener {
		/**
		 * trueOrfalse
		 */
		public void callBack(boolean isSure, String date);
	}

	/**
	 * view动画
	 */
	private void addViewAnimation(View contextView, View bgView) {
		// The sheet slides from 400 dp below up to its place over 300 ms. The listener does
		// nothing.
		TranslateAnimation tAnim = new TranslateAnimation(0, 0, DensityUtil.dip2px(context, 400), 0);
		tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		tAnim.setDuration(300);
		contextView.startAnimation(tAnim);
		tAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// A null bgView skips the fade and only the slide plays.
		if (bgView != null) {
			AlphaAnimation aAnim = new AlphaAnimation(0, 1f);
			aAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			aAnim.setDuration(300);
			bgView.startAnimation(aAnim);
		}
	}

	/**
	 * 隐藏view动画
	 */
	protected void removeViewAnimation(View contextView, View bgView) {
		// The sheet slides 400 dp down over 300 ms and stays visible until the slide ends.
		TranslateAnimation tAnim = new TranslateAnimation(0, 0, 0, DensityUtil.dip2px(context, 400));
		tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		tAnim.setDuration(300);
		contextView.startAnimation(tAnim);
		tAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This always hides the dateContentView field, whatever view was passed in as
				// bgView.
				dateContentView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		if (bgView != null) {
			AlphaAnimation aAnim = new AlphaAnimation(1f, 0);
			aAnim.setDuration(300);
			aAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			bgView.startAnimation(aAnim);
		}
	}
}
