/*
 * Lets the user switch an enrollment limit on or off, enter it as a number and return it to the
 * calling screen. The starting value comes from the "zsrsNum" extra, where -1 means off. The
 * switch's state is kept in its view tag: null means off and a non-null tag means on. The save
 * button in the title bar checks the input and returns it as the "stunum" extra with RESULT_OK, or
 * -1 when the switch is off.
 */
package com.belravia.organization.pages.home.operates.curriculum;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.dradeno.agency.R;

public class EnrollmentActivity extends OrganizationBaseActivity {
    private EditText numView;
    private ImageView switchView;
    private int zsrsNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the value is set before any base-class setup runs; a
        // missing extra defaults to -1 and shows the switch as off.
        zsrsNum = getIntent().getIntExtra("zsrsNum", -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment);
        initUI();
    }

    private void initUI(){
        switchView = findViewById(R.id.open_switch_view);
        numView = findViewById(R.id.num_view);
        // Digits only and at most four of them, so any non-empty entry parses to a value from 0 to
        // 9999 without overflow.
        numView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        numView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        if (zsrsNum == -1){
            switchView.setImageDrawable(getSysDrawable(R.drawable.svg_switch_off));
            switchView.setTag(null);
        } else {
            switchView.setImageDrawable(getSysDrawable(R.drawable.svg_switch_on));
            // Any non-null tag means on; the click handler and the save check only test for null.
            switchView.setTag("");
            numView.setText(String.valueOf(zsrsNum));
        }
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the state: the field is enabled only while the switch is on, and the hint
                // changes with the state.
                if (view.getTag() == null){
                    switchView.setImageDrawable(getSysDrawable(R.drawable.svg_switch_on));
                    view.setTag("");
                    numView.setEnabled(true);
                    numView.setHint(getResString(R.string.sys_selected_default_unentered));
                } else {
                    switchView.setImageDrawable(getSysDrawable(R.drawable.svg_switch_off));
                    view.setTag(null);
                    numView.setEnabled(false);
                    numView.setHint(getResString(R.string.curriculum_activity_charging_mode_gb));
                }
            }
        });
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.curriculum_activity_enrollment_title);
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.activity_right_save));
        rightview.setTextSize(15F);
        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
        // The listener goes on the whole right-hand container, so a tap anywhere in it saves, not
        // just on the text.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Switch off: the result is -1 whatever is typed in the field.
                if(switchView.getTag() == null) {
                    intent.putExtra("stunum", -1);
                } else {
                    String num = numView.getText().toString();
                    // An empty field shows a toast and keeps the screen open with no result set.
                    if(!TextUtils.textIsNotNull(num)) {
                        toastMessage("请输入招生人数");
                        return;
                    }
                    try {
                        int studNum = Integer.valueOf(num);
                        // For example "0042" parses to 42 and is returned, while "0" or "0000"
                        // shows a toast and does not close the screen.
                        if(studNum <= 0) {
                            toastMessage("招生人数必选大于0!");
                            return;
                        }
                        intent.putExtra("stunum", studNum);
                    } catch (Exception e) {
                        // A parse failure leaves the screen open without a message.
                        return;
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
