/*
 * Six-box payment password overlay. show() does not display anything at once: it first asks the
 * server whether a pay password exists. If none exists, creators get a dialog leading to
 * PayPwdManagerActivity. Otherwise the overlay is animated in and added to the activity's base
 * content view. Focus moves forward through the boxes via MyTextWatcher as each one gets a
 * character, and the delete key moves it back through the tag chain. Confirm joins the six boxes,
 * requires six characters, passes them to EnterPWDInterface and hides the overlay. The context
 * must be a BaseActivity.
 */
package com.belravia.organization.views;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.home.manager.paypwdmanager.PayPwdManagerActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.UserInfoVO;
import com.belravia.organization.storage.vo.pwdmanager.PWDInfo;
import com.dradeno.agency.R;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 密码输入框
 */
public class EnterPWDView extends LinearLayout {

	private BaseActivity activity;
	private View bgview, windowview;
	private EditText code1View, code2View, code3View, code4View, code5View, code6View;
	private EnterPWDInterface enterPWDInterface;

	public EnterPWDInterface getEnterPWDInterface() {
		return enterPWDInterface;
	}

	public void setEnterPWDInterface(EnterPWDInterface enterPWDInterface) {
		this.enterPWDInterface = enterPWDInterface;
	}

	public EnterPWDView(Context context) {
		super(context);
		initUI(context);
	}

	public EnterPWDView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	private void initUI(Context context) {
		// Any other context type fails here with a ClassCastException.
		activity = (BaseActivity) context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_enter_pwd, null);
		bgview = view.findViewById(R.id.bg_view);
		windowview = view.findViewById(R.id.window_view);
		code1View = view.findViewById(R.id.code1_view);
		code2View = view.findViewById(R.id.code2_view);
		code3View = view.findViewById(R.id.code3_view);
		code4View = view.findViewById(R.id.code4_view);
		code5View = view.findViewById(R.id.code5_view);
		code6View = view.findViewById(R.id.code6_view);
		// Each watcher gets its box position, 1 to 6, which it uses to pick the next box to focus.
		code1View.addTextChangedListener(new MyTextWatcher(1));
		code2View.addTextChangedListener(new MyTextWatcher(2));
		code3View.addTextChangedListener(new MyTextWatcher(3));
		code4View.addTextChangedListener(new MyTextWatcher(4));
		code5View.addTextChangedListener(new MyTextWatcher(5));
		code6View.addTextChangedListener(new MyTextWatcher(6));
		// Each tag points to the previous box. code1View has no tag and no delete listener, so
		// delete there never moves focus.
		code6View.setTag(code5View);
		code5View.setTag(code4View);
		code4View.setTag(code3View);
		code3View.setTag(code2View);
		code2View.setTag(code1View);

		deleteKey(code6View);
		deleteKey(code5View);
		deleteKey(code4View);
		deleteKey(code3View);
		deleteKey(code2View);

		// Focus and the keyboard are requested once, here at construction, not again in show().
		showSoftInputFromWindow(code1View);
		view.findViewById(R.id.sure_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String code1 = code1View.getText().toString();
				String code2 = code2View.getText().toString();
				String code3 = code3View.getText().toString();
				String code4 = code4View.getText().toString();
				String code5 = code5View.getText().toString();
				String code6 = code6View.getText().toString();
				StringBuffer pwd = new StringBuffer("");
				pwd.append(code1).append(code2).append(code3).append(code4).append(code5).append(code6);
				// The check counts the joined length of all six boxes. For example, five filled
				// boxes give 5 and only show a toast.
				if (pwd.toString().length() != 6) {
					activity.toastMessage("请输入完整密码!");
				} else {
					// With no interface set, confirm neither reports the password nor hides the
					// overlay.
					if (enterPWDInterface != null) {
						enterPWDInterface.callBack(pwd.toString());
						hide();
					}
				}
			}
		});

		// Tapping the backdrop dismisses the overlay with no callback.
		bgview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		// The empty listener makes the panel clickable, so taps on it are consumed there rather
		// than reaching the views beneath.
		windowview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Emptying a box fires its watcher with length 0, which moves no focus.
	 */
	public void clear() {
		code1View.setText("");
		code2View.setText("");
		code3View.setText("");
		code4View.setText("");
		code5View.setText("");
		code6View.setText("");
	}

	public void show() {
		checkSetpwd();
	}

	private void showpopview() {
		// The backdrop fades from 0 to 1 over 300 ms while the panel plays its show animation.
		// Then the view is attached to the activity's base content.
		AlphaAnimation aAnim = new AlphaAnimation(0, 1f);
		aAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		aAnim.setDuration(300);
		bgview.startAnimation(aAnim);

		Animation scaleAnimation = AnimationUtils.loadAnimation(activity, com.belravia.baselibs.R.anim.dialog_show_anim);
		windowview.startAnimation(scaleAnimation);
		activity.addViewIntoBaseContentView(this);
	}

	private void checkSetpwd() {
		// The loading view is hidden on both outcomes. On failure nothing else is shown and the
		// overlay stays hidden.
		activity.showLoadingView();
		new OperateNewServers().getAgencyPwd(new HttpCallBack<PWDInfo>() {
			@Override
			public void onSuccess(PWDInfo data) {
				activity.hindLoadingView();
				// Null data or an empty pay_password both count as no password set.
				if (data == null || TextUtils.isNull(data.getPay_password())) {
					tosetpwd();
				} else {
					showpopview();
				}
			}

			@Override
			public void onFail(String msg) {
				activity.hindLoadingView();
			}
		});
	}

	/**
	 * 去跳转设置密码
	 */
	public void tosetpwd() {
		// For non-creators this does nothing: no dialog and no overlay.
		if (isCreater()) {
			final MaterialDialog mMaterialDialog = new MaterialDialog(activity);
			mMaterialDialog.setTitle("提示");
			mMaterialDialog.setMessage("您还没有设置支付密码!");
			mMaterialDialog.setPositiveButton(activity.getResources().getString(com.belravia.baselibs.R.string.default_exit_window_setting),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
						Intent intent = new Intent(activity, PayPwdManagerActivity.class);
						activity.startActivity(intent);
					}
				});
			mMaterialDialog.setNegativeButton(activity.getResources().getString(R.string.default_exit_window_cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				});
			mMaterialDialog.show();
		}
	}

	/**
	 * Only an is_creator value of 1 in the cached user info counts as creator. A missing cache
	 * gives false.
	 */
	private boolean isCreater() {
		boolean isflag = false;
		UserInfoVO userInfoVO = MMCacheUtils.getUserInfoVO();
		if (userInfoVO != null) {
			if (1 == userInfoVO.getIs_creator()) {
				isflag = true;
			}
		}
		return isflag;
	}

	private void hide() {
		// This reverses the show animations, fading from 1 to 0 and playing the hide animation.
		// The view is removed from the base content in the same call.
		AlphaAnimation aAnim = new AlphaAnimation(1f, 0);
		aAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		aAnim.setDuration(300);
		bgview.startAnimation(aAnim);

		Animation scaleAnimation = AnimationUtils.loadAnimation(activity, com.belravia.baselibs.R.anim.dialog_hidden_anim);
		windowview.startAnimation(scaleAnimation);
		activity.removeViewIntoBaseContentView(this);
	}

	/**
	 * 默认弹出键盘
	 */
	private void showSoftInputFromWindow(final EditText et) {
		// The field must hold focus for showSoftInput to target it.
		et.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) et.getContext()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the keyboard to open even without an explicit user request.
		inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
	}

	class MyTextWatcher implements TextWatcher {

		private int index;

		public MyTextWatcher(int index) {
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only a box holding exactly one character advances focus. Box 6 has no next box, so
			// focus stays there.
			if (s.toString().length() == 1) {
				if (index == 1) {
					code2View.requestFocus();
				} else if (index == 2) {
					code3View.requestFocus();

				} else if (index == 3) {
					code4View.requestFocus();
				} else if (index == 4) {
					code5View.requestFocus();
				} else if (index == 5) {
					code6View.requestFocus();
				} else if (index == 6) {

				}
			}
		}
	}

	/**
	 * 删除键时焦点回退到前一个输入框
	 */
	private void deleteKey(final EditText editText) {
		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN moves focus back once per press, not again on key up.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (editText.getTag() != null) {
						if (editText.getTag() instanceof EditText) {
							EditText editTextTag = (EditText) editText.getTag();
							editTextTag.requestFocus();
						}
					}
				}
				// Returning false leaves the key event unconsumed by this listener.
				return false;
			}
		});
	}


	/**
	 * callBack receives the joined six-character password.
	 */
	public interface EnterPWDInterface {
		public void callBack(String pwd);
	}
}
