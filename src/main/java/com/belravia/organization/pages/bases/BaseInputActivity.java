/*
 * Shows a text-entry screen whose launch options and result handling pass through one static
 * CallbackListener rather than through the activity result. A caller starts it with one of the
 * static launchers, which store the listener and pack the options into Intent extras. onCreate
 * reads those extras back, and initUI lets the listener prepare the screen, fills and limits the
 * field and, in multi-line mode, adds a live character counter. Tapping the title bar's save view
 * hands the text to the listener, and the screen closes only if the listener accepts it.
 */
package com.belravia.organization.pages.bases;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.DensityUtil;
import com.dradeno.agency.R;

public class BaseInputActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult by every launcher, so the caller's
     * onActivityResult can recognise this screen.
     */
    public static final int INPUT_ACTION = 1999;

    /**
     * Static, so it is shared by every instance: each launcher call replaces it, and the newest
     * caller's listener is the one used by initUI and saveAction.
     */
    private static CallbackListener callbackListenerx;
    private String titleName;
    private String notices;
    private String hint;
    private String value;
    private boolean isedit = true;
    private boolean mullines;
    private int maxLenght;
    private TextView inputNoticesView;
    protected EditText inputValueView;
    private TextView inputNumView;
    private TextView allNumView;

    /**
     * With a null listener nothing is launched. The extra keys must match the ones onCreate reads;
     * here isedit and mulLines are left out, so the screen opens editable and single-line.
     */
    public static void toInputActivity(int maxLength, BaseActivity context, String value, String hint, String notices, String titleName, CallbackListener callbackListener) {
        if (callbackListener != null) {
            callbackListenerx = callbackListener;
            Intent intent = new Intent(context, BaseInputActivity.class);
            intent.putExtra("maxLength", maxLength);
            intent.putExtra("value", value);
            intent.putExtra("hint", hint);
            intent.putExtra("notices", notices);
            intent.putExtra("titleName", titleName);
            context.startActivityForResult(intent, INPUT_ACTION);
        }
    }

    /**
     * Same as the launcher above, plus an isedit flag; passing false opens a read-only field with
     * no save view.
     */
    public static void toInputActivity(int maxLength, BaseActivity context, boolean isedit, String value, String hint, String notices, String titleName, CallbackListener callbackListener) {
        if (callbackListener != null) {
            callbackListenerx = callbackListener;
            Intent intent = new Intent(context, BaseInputActivity.class);
            intent.putExtra("maxLength", maxLength);
            intent.putExtra("isedit", isedit);
            intent.putExtra("value", value);
            intent.putExtra("hint", hint);
            intent.putExtra("notices", notices);
            intent.putExtra("titleName", titleName);
            context.startActivityForResult(intent, INPUT_ACTION);
        }
    }

    /**
     * Sets mulLines to true, which switches initUI to the tall bordered field with the character
     * counter; isedit is left out, so the field stays editable.
     */
    public static void toMultInputActivity(BaseActivity context, int maxLength, String value, String hint, String notices, String titleName, CallbackListener callbackListener) {
        if (callbackListener != null) {
            callbackListenerx = callbackListener;
            Intent intent = new Intent(context, BaseInputActivity.class);
            intent.putExtra("maxLength", maxLength);
            intent.putExtra("mulLines", true);
            intent.putExtra("value", value);
            intent.putExtra("hint", hint);
            intent.putExtra("notices", notices);
            intent.putExtra("titleName", titleName);
            context.startActivityForResult(intent, INPUT_ACTION);
        }
    }

    /**
     * Multi-line launcher that also passes isedit, so a read-only multi-line view is possible.
     */
    public static void toMultInputActivity(BaseActivity context, int maxLength, String value, String hint, String notices, String titleName, boolean isedit, CallbackListener callbackListener) {
        if (callbackListener != null) {
            callbackListenerx = callbackListener;
            Intent intent = new Intent(context, BaseInputActivity.class);
            intent.putExtra("maxLength", maxLength);
            intent.putExtra("mulLines", true);
            intent.putExtra("isedit", isedit);
            intent.putExtra("value", value);
            intent.putExtra("hint", hint);
            intent.putExtra("notices", notices);
            intent.putExtra("titleName", titleName);
            context.startActivityForResult(intent, INPUT_ACTION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Missing extras fall back to 30 characters, editable and single-line; the string extras
        // stay null if absent.
        maxLenght = getIntent().getIntExtra("maxLength", 30);
        isedit = getIntent().getBooleanExtra("isedit", true);
        mullines = getIntent().getBooleanExtra("mulLines", false);
        hint = getIntent().getStringExtra("hint");
        notices = getIntent().getStringExtra("notices");
        titleName = getIntent().getStringExtra("titleName");
        value = getIntent().getStringExtra("value");
        // The extras are read before super.onCreate, so titleName and isedit are already set if
        // the base class calls titleMessage or setRightView while it runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_input);
        initUI();
    }

    @Override
    protected String titleMessage() {
        return titleName;
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        // The save view is added only in editable mode, so a read-only screen gives no way to
        // reach saveAction from the title bar.
        if (isedit) {
            TextView rightview = new TextView(this);
            rightview.setGravity(Gravity.CENTER);
            rightview.setText(getResources().getString(R.string.curriculum_activity_add_title_save));
            rightview.setTextSize(15);
            rightview.setTextColor(getResources().getColor(R.color.theme_main_background_color));
            // The click listener goes on the whole right-hand container, not only the text view,
            // so a tap anywhere in that area saves.
            rightContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAction();
                }
            });
            rightContentView.addView(rightview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The callback decides whether the screen may close: false keeps it open, for example after a
     * failed check. With no listener it just closes. The text reaches the caller only through
     * callBack, because no result data is set.
     */
    protected void saveAction() {
        if (callbackListenerx != null) {
            boolean ischeck = callbackListenerx.callBack(inputValueView.getText().toString());
            if (!ischeck) {
                return;
            }
        }
        closeKeyboard();
        finish();
    }

    private void initUI() {
        inputValueView = findViewById(R.id.input_editText);
        inputNoticesView = findViewById(R.id.input_notice_view);
        View line = findViewById(R.id.input_line);
        View noticesView = findViewById(R.id.right_notices_view);
        inputNumView = findViewById(R.id.input_num_view);
        allNumView = findViewById(R.id.input_all_num_view);
        inputValueView.setHint(hint);
        inputNoticesView.setText(notices);
        if (callbackListenerx != null) {
            // The listener's init runs before the length filter and the initial text are applied,
            // so anything it changes on inputValueView that those steps also set will be
            // overwritten.
            callbackListenerx.init(this);
        }
        // Caps the initial, typed and pasted text at maxLenght characters.
        inputValueView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenght)});
        // A value equal to the sys_go_input_hint string is treated as a placeholder, not real
        // content, and is left out of the field.
        if (!getResString(R.string.sys_go_input_hint).equals(value)) {
            inputValueView.setText(value);
        }
        setEditTextSelection(inputValueView);
        if (!isedit) {
            inputValueView.setEnabled(false);
        }
        // Multi-line mode hides the underline, shows the counter views and restyles the field as a
        // bordered box.
        if (mullines) {
            noticesView.setVisibility(View.VISIBLE);
            inputNumView.setVisibility(View.VISIBLE);
            allNumView.setVisibility(View.VISIBLE);
            // The counter starts at the field's length after filtering, for example value "abc"
            // with the default limit gives "3" next to "/30". A null value leaves it at 0.
            int lenght = 0;
            if (value != null) {
                lenght = inputValueView.getText().length();
            }
            inputNumView.setText(String.valueOf(lenght));
            allNumView.setText("/" + maxLenght);
            inputValueView.addTextChangedListener(watcher);
            line.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inputValueView.getLayoutParams();
            int rl = DensityUtil.dip2px(this, 20);
            int tb = DensityUtil.dip2px(this, 15);
            layoutParams.setMargins(rl, tb, rl, tb);
            // The height is four 50dp rows, 200dp in all. The padding is 5dp on the left and top
            // and zero on the right and bottom.
            inputValueView.getLayoutParams().height = DensityUtil.dip2px(this, 50) * 4;
            int padding = DensityUtil.dip2px(this, 5);
            inputValueView.setPadding(padding, padding, 0, 0);
            inputValueView.setBackground(getSysDrawable(com.belravia.baselibs.R.drawable.edittext_style_line));
        } else {
            noticesView.setVisibility(View.GONE);
        }
    }


    /**
     * Attached only in multi-line mode; it keeps inputNumView in step with the text length after
     * each edit.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String old = s.toString();
            // The LengthFilter already keeps the text at or under maxLenght, so in practice the
            // count is the current length, shown against the "/max" label.
            if (old.length() <= maxLenght) {
                inputNumView.setText(String.valueOf(s.toString().length()));
            } else {
                inputNumView.setText(String.valueOf(maxLenght));
                s.toString().substring(0, maxLenght);
            }

        }
    };


    /**
     * The contract for the screen's owner: init receives the activity while the screen is being
     * set up, and callBack receives the text on save and returns whether the screen may close.
     */
    public interface CallbackListener {
        void init(BaseInputActivity baseInputActivity);

        boolean callBack(String content);
    }
}
