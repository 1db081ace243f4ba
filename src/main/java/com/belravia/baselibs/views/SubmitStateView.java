package com.belravia.baselibs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belravia.baselibs.utils.CheckViewDataManager;
import com.belravia.baselibs.utils.ToastUtil;

/**
 * 提交按钮：在注册的输入都填好后才可点击，提交中不可再点，结果用 toast 提示
 */
public class SubmitStateView extends TextView {

    public enum STATE {
        NORMAL, LOADING, FAIL, SUCCESS
    }

    private CheckViewDataManager checkViewDataManager = new CheckViewDataManager();

    public SubmitStateView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public SubmitStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null text keeps the current one; a toast, when given, is shown. LOADING blocks further
     * taps until FAIL, SUCCESS or NORMAL.
     */
    public void setTextAndState(STATE state, String text, String toast) {
        if (text != null) {
            setText(text);
        }
        if (state == STATE.LOADING) {
            setEnabled(false);
            setClickable(false);
        } else if (!isEnabled()) {
            setEnabled(true);
            setClickable(true);
        }
        if (toast != null) {
            ToastUtil.show(toast);
        }
    }

    /**
     * Registers the inputs that must all be filled (EditText, TextView, MyImageView) and sets this
     * view's clickable state and background from them now and on every change.
     */
    public void regiest(boolean isEdit, View... views) {
        checkViewDataManager.regiestObjects((Object[]) views).initCheck(null, this, isEdit);
    }

    /**
     * Adds a check over the texts of the given views; it must pass as well.
     */
    public void addReturnCallBack(CheckViewDataManager.CheckAllVaulesListener listener, View... views) {
        checkViewDataManager.returnCallBack(listener, views);
    }
}
