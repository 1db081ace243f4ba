/*
 * A form row that builds one of three layouts on demand and returns the entered value as a string.
 * addItemView must run before setValue, getValue or getValueView, because it sets the row type and
 * finds the value views those methods use. Edit rows keep their value in an EditText. The two
 * select types show only a status string in valueView and keep the real value in its tag. Tapping
 * a SELECTED_ENTER_VIEW row opens BaseInputActivity and takes its result through
 * MyCallbackListener, while tapping a SELECTED_TEXT_VIEW row reports its view id to
 * SelectedListener.
 */
package com.belravia.organization.libs.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.dradeno.agency.R;

public class InputItemView extends LinearLayout {


    public interface SelectedListener{
         void callBack(int id);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    private SelectedListener selectedListener;

    public InputItemView(Context context) {
        super(context);
        initUI(context);
    }

    public InputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }


    private void initUI(Context context) {
        // The context is cast to BaseActivity, so creating this view with any other kind of
        // context throws a ClassCastException.
        this.context = (BaseActivity) context;
    }

    private EditText valueEditTextView;


    private TextView valueView;
    private TextView titleView;


    private BaseActivity context;

    private INPUTTYPE viewType;

    private String nextPageHint;

    /**
     * Builds the row first, then stores nextPageHint, which replaces the default hint that
     * editAction passes to the input page.
     */
    public void addItemView(BaseActivity context, INPUTTYPE inputtype, boolean valueFlag, final String titleName, String hint, int maxLenght,String nextPageHint) {
        addItemView(context,inputtype,valueFlag,titleName,hint,maxLenght);
        this.nextPageHint = nextPageHint;
    }

    public void addItemView(BaseActivity context, final INPUTTYPE inputtype, boolean valueFlag, final String titleName, String hint, final int maxLenght) {
        // A null type leaves the row and its earlier state untouched.
        if (inputtype != null) {
            viewType = inputtype;
            this.context = context;
            View itemview;
            // Old children are removed, so calling this again replaces the row instead of stacking
            // layouts.
            this.removeAllViews();
            if (inputtype == INPUTTYPE.EDITE_VIEW) {
                itemview = LayoutInflater.from(context).inflate(R.layout.view_input_edit_item, null);
                valueEditTextView = itemview.findViewById(R.id.name_value_view);
                valueEditTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenght)});
                valueEditTextView.setHint(hint);
                context.setEditTextSelection(valueEditTextView);
            } else {
                this.setBackground(context.getSysDrawable(R.drawable.view_selected_state));
                itemview = LayoutInflater.from(context).inflate(R.layout.view_input_selected_item, null);
                valueView = itemview.findViewById(R.id.name_value_view);
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the inputtype argument captured at build time, not the viewType
                        // field.
                        if (inputtype == INPUTTYPE.SELECTED_ENTER_VIEW) {
                            editAction(valueView, titleName, maxLenght);
                        }else if (inputtype == INPUTTYPE.SELECTED_TEXT_VIEW){
                            if (selectedListener != null){
                                // Passes this row's id so that one listener can tell several rows
                                // apart.
                                selectedListener.callBack(getId());
                            }
                        }
                    }
                });
            }
            itemview.setBackgroundColor(Color.WHITE);
            titleView = itemview.findViewById(R.id.name_title_view);
            titleView.setText(titleName);
            if (valueFlag) {
                // Runs after the title is set, so the required marker is appended to that title.
                setUnAbleNull(itemview, R.id.name_title_view);
            }
            this.addView(itemview, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * Appends " *" to the title and colours only the last character red. For "Name" the text
     * becomes "Name *", and the span covers index 5 to 6, which is the asterisk.
     */
    private void setUnAbleNull(View itemview, int viewId) {
        TextView textView = itemview.findViewById(viewId);
        String text = textView.getText().toString();
        text += " *";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, text.length() - 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    /**
     * For select types, a value that TextUtils.isNull flags only shows the unselected or unentered
     * text and leaves any old tag in place. getValue still ignores that old tag because it checks
     * the shown text first. On an edit row such a value leaves the current text unchanged.
     */
    public void setValue(String value) {
        if (viewType == INPUTTYPE.EDITE_VIEW) {
            if (!TextUtils.isNull(value))
                this.valueEditTextView.setText(value);
        }else if (viewType == INPUTTYPE.SELECTED_TEXT_VIEW){
            if (TextUtils.isNull(value)){
                valueView.setText(context.getResString(R.string.sys_selected_default_unselected));
            }else{
                valueView.setText(context.getResString(R.string.sys_selected_default_selected));
                valueView.setTag(value);
            }
        } else if (viewType == INPUTTYPE.SELECTED_ENTER_VIEW) {
            if (TextUtils.isNull(value)){
                valueView.setText(context.getResString(R.string.sys_selected_default_unentered));
            }else{
                valueView.setText(context.getResString(R.string.sys_selected_default_entered));
                valueView.setTag(value);
            }
        }
    }

    /**
     * The class argument is not used and the cast is unchecked, so asking for the wrong type fails
     * with a ClassCastException at the caller. Before addItemView has set a type, null is
     * returned.
     */
    public <T> T getValueView(Class<T> t){
        if (viewType == INPUTTYPE.EDITE_VIEW) {
            return (T)valueEditTextView;
        }else if (viewType == INPUTTYPE.SELECTED_TEXT_VIEW){
            return (T)valueView;
        } else if (viewType == INPUTTYPE.SELECTED_ENTER_VIEW) {
            return (T)valueView;
        }
        return null;
    }

    public String getValue() {
        String value = "";
        if (viewType == INPUTTYPE.EDITE_VIEW) {
            value = valueEditTextView.getText().toString();
        } else if (viewType == INPUTTYPE.SELECTED_TEXT_VIEW){
            value = "";
            // The tag counts only while the shown text equals the "selected" string. For example,
            // after setValue("7") the tag is "7" and the text is that string, so "7" comes back.
            if (context.getResString(R.string.sys_selected_default_selected).equals(valueView.getText().toString())){
            Object valueo = valueView.getTag();
            if (valueo != null) {
                value = valueo.toString();
            }
            }
        } else if (viewType == INPUTTYPE.SELECTED_ENTER_VIEW) {
            value = "";
            if (context.getResString(R.string.sys_selected_default_entered).equals(valueView.getText().toString())) {
                Object valueo = valueView.getTag();
                if (valueo != null) {
                    value = valueo.toString();
                }
            }
        }
        return value;
    }

    // 选择
    private void editAction(TextView valueView, String titleName, int maxlength) {
        // Recovers the current value to prefill the input page: empty when the row shows the
        // unentered text, otherwise the stored tag, or empty if there is no tag.
        String value = valueView.getText().toString();
        if (value.equals(context.getResString(R.string.sys_selected_default_unentered))) {
            value = "";
        } else {
            Object valueo = valueView.getTag();
            if (valueo != null) {
                value = valueo.toString();
            } else {
                value = "";
            }
        }
        String hint = "请输入" + titleName;
        if (!TextUtils.isNull(nextPageHint)){
            hint = nextPageHint;
        }
        String notices = titleName + "输入最多" + maxlength + "个" + context.getResString(R.string.sys_input_des_hz);
            // Limits above 150 open the multi-line input page, so a limit of 200 goes to
            // toMultInputActivity and 150 goes to toInputActivity.
            if (maxlength > 150) {
                BaseInputActivity.toMultInputActivity(context, maxlength, value, hint, notices, titleName, new MyCallbackListener(maxlength));
            } else {
                BaseInputActivity.toInputActivity(maxlength, context, value, hint, notices, titleName, new MyCallbackListener(maxlength));
            }
    }

    /**
     * Receives the text from the input page and stores it in the row's tag, checked against the
     * limit the page was opened with.
     */
    public class MyCallbackListener implements BaseInputActivity.CallbackListener {
        private int maxlength;

        public MyCallbackListener(int maxlength) {
            this.maxlength = maxlength;
        }

        @Override
        public void init(BaseInputActivity context) {

        }

        /**
         * Returns true when the text is accepted. Text of up to maxlength characters is stored,
         * and an empty string is shown as unentered. Longer text shows a toast, leaves the row
         * unchanged and returns false.
         */
        @Override
        public boolean callBack(String message) {
            boolean ischeck = false;
            if (message.length() <= maxlength) {
                if (message.length() == 0) {
                    valueView.setText(context.getResString(R.string.sys_selected_default_unentered));
                } else {
                    valueView.setText(context.getResString(R.string.sys_selected_default_entered));
                }
                valueView.setTag(message);
                ischeck = true;
            } else {
                context.showDefaultToast(context.getResString(R.string.sys_selected_default_dy_max), R.drawable.svg_fail);
            }
            return ischeck;
        }
    }


    /**
     * Selects the row layout and behaviour: an editable field, a tap that reports to
     * SelectedListener, or a tap that opens the text input page.
     */
    public enum INPUTTYPE {
        EDITE_VIEW, SELECTED_TEXT_VIEW,SELECTED_ENTER_VIEW
    }
}
