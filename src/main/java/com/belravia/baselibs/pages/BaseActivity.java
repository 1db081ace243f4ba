/*
 * Base page that wraps every content view in a FrameLayout, fills a custom action bar from
 * overridable hooks, and offers a loading overlay, toasts, dialogs, keyboard and required-field
 * helpers. setContentView is where wrapping and bar setup happen, so titleMessage, leftResource,
 * rightResource and setRightView are read once at that call and must be ready before a subclass
 * makes it. The wrapper is what the loading view and addViewIntoBaseContentView use, so those need
 * setContentView first. Subclasses change behaviour by overriding protected hooks whose defaults
 * return nothing or do nothing.
 */
package com.belravia.baselibs.pages;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.baselibs.R;
import com.belravia.baselibs.views.SelectedButtomView;
import com.belravia.baselibs.vo.TypeVO;

import java.util.ArrayList;

/**
 * 所有页面的基类：标题栏（标题、左右按钮）、加载框、提示、对话框与浮层
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Taken in onCreate; null when the theme gives no action bar, and then bar setup is skipped.
     */
    protected ActionBar actionBar;
    /**
     * Built anew by each setContentView call; overlays are stacked above the page content inside
     * it.
     */
    private FrameLayout baseContentView;
    /**
     * Non-null only while the loading overlay is shown.
     */
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getActionBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout root's own layout_ attributes are ignored and the
        // view is stretched to fill the wrapper instead.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        baseContentView = new FrameLayout(this);
        baseContentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Drawable background = getPageBackgroudDrawable();
        if (background != null) {
            baseContentView.setBackground(background);
        }
        super.setContentView(baseContentView);
        // Runs after the content is set, so each setContentView call redoes the bar.
        initActionBar();
    }

    private void initActionBar() {
        if (actionBar == null) {
            return;
        }
        if (isHideActionBar()) {
            actionBar.hide();
            return;
        }
        // The custom view replaces the standard title and home icon.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(R.layout.view_action_bar);
        View barView = actionBar.getCustomView();
        ((TextView) barView.findViewById(R.id.action_bar_title)).setText(titleMessage());

        View leftContent = barView.findViewById(R.id.action_bar_content_default_left);
        // Both sides get click handlers whether or not a resource is given; the left side runs
        // callBack and the right side rightClieck.
        leftContent.setOnClickListener(v -> callBack());
        RightResourceInterface left = leftResource();
        if (left != null) {
            setBarItem(left, barView.findViewById(R.id.action_bar_default_left), barView.findViewById(R.id.action_bar_left_title));
        }

        LinearLayout rightContent = barView.findViewById(R.id.action_bar_content_default_right);
        rightContent.setOnClickListener(v -> rightClieck());
        RightResourceInterface right = rightResource();
        if (right != null) {
            setBarItem(right, barView.findViewById(R.id.action_bar_default_right), barView.findViewById(R.id.action_bar_right_title));
        }
        // Called after the default right item is filled, so views a subclass adds come after it.
        setRightView(rightContent);
    }

    private void setBarItem(RightResourceInterface resource, ImageView iconView, TextView titleView) {
        // A null icon or title leaves that view as the layout defines it.
        Drawable icon = resource.viewIcon();
        if (icon != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        }
        String title = resource.viewTitle();
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题
     */
    protected String titleMessage() {
        return "";
    }

    protected Drawable getPageBackgroudDrawable() {
        return null;
    }

    /**
     * 标题栏右侧容器，子类可加入自己的按钮
     */
    protected void setRightView(LinearLayout rightContentView) {
    }

    protected RightResourceInterface rightResource() {
        return null;
    }

    protected RightResourceInterface leftResource() {
        return null;
    }

    protected void rightClieck() {
    }

    protected boolean isHideActionBar() {
        return false;
    }

    /**
     * 标题栏返回
     */
    protected void callBack() {
        // A subclass returning false from callBackFinish keeps the page open on the bar's back
        // tap.
        if (callBackFinish()) {
            finish();
        }
    }

    protected boolean callBackFinish() {
        return true;
    }

    public String getResString(int stringRes) {
        return getResources().getString(stringRes);
    }

    public Drawable getSysDrawable(int res) {
        return getResources().getDrawable(res, getTheme());
    }

    public int getSysColor(int colorRes) {
        return getResources().getColor(colorRes, getTheme());
    }

    public void showLoadingView() {
        // A second call while shown does nothing; each new showing inflates a fresh view.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(this).inflate(R.layout.view_loading, null);
            // Added last, so it fills the wrapper above the page content.
            addViewIntoBaseContentView(loadingView);
        }
    }

    public void hindLoadingView() {
        if (loadingView != null) {
            removeViewIntoBaseContentView(loadingView);
            // Cleared so that the next showLoadingView inflates and adds again.
            loadingView = null;
        }
    }

    public void toastMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 带图标的提示
     */
    public void showDefaultToast(String text, int drawableRes) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // The icon goes above the text at its own size; a drawableRes of 0 shows no icon.
        view.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 光标移到末尾
     */
    public void setEditTextSelection(EditText editText) {
        // Puts the cursor after the last character, e.g. "abc" gives position 3.
        editText.setSelection(editText.getText().length());
    }

    protected void closeKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view the keyboard is left as it is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void setSysFocus(View view) {
        // Focusable in touch mode is needed for requestFocus to succeed when the user is touching
        // the screen.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * 必填项：标题后加红色 *
     */
    protected void setUnAbleNull(int textViewId) {
        TextView textView = findViewById(textViewId);
        String text = textView.getText().toString();
        // Already marked, so the marker is never added twice.
        if (text.endsWith(" *")) {
            return;
        }
        text += " *";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Colours only the last character, e.g. "Name" becomes "Name *" with red on the range 5 to
        // 6.
        builder.setSpan(new ForegroundColorSpan(Color.RED), text.length() - 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 设置可以为null：去掉必填标记
     */
    protected void setEnAbleNull(int textViewId) {
        TextView textView = findViewById(textViewId);
        String text = textView.getText().toString();
        // Drops the two-character " *" marker; setting a plain string also drops the red span.
        if (text.endsWith(" *")) {
            textView.setText(text.substring(0, text.length() - 2));
        }
    }

    /**
     * 底部选项
     */
    protected void showOptionWithName(String currentName, ArrayList<TypeVO> items, SelectedButtomView.SelectedButtomViewListener listener) {
        SelectedButtomView.show(this, currentName, items, listener);
    }

    /**
     * 删除确认
     */
    public void showDeleteDialog(final SelectedListener listener) {
        // Positive button passes true and negative false; closing the dialog by back or by
        // touching outside calls neither.
        new AlertDialog.Builder(this)
                .setMessage(R.string.sys_dialog_delete_message)
                .setPositiveButton(R.string.default_exit_window_sure, (dialog, which) -> listener.callBack(true))
                .setNegativeButton(R.string.default_exit_window_cancel, (dialog, which) -> listener.callBack(false))
                .show();
    }

    /**
     * 子类 setOnClickListener(this) 的点击，子类覆盖并先调 super
     */
    @Override
    public void onClick(View v) {
    }

    public void addViewIntoBaseContentView(View view) {
        // Fills the wrapper and is drawn above the children added before it.
        baseContentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeViewIntoBaseContentView(View view) {
        baseContentView.removeView(view);
    }

    /**
     * Supplies the icon and title of a bar item; null for either leaves that view unchanged.
     */
    public interface RightResourceInterface {
        String viewTitle();

        Drawable viewIcon();
    }

    public interface SelectedListener {
        void callBack(boolean flag);
    }
}
