/*
 * Tests InputItemView on a bare BaseActivity in two modes. An enter row opens BaseInputActivity
 * with hint, notice and maxLength extras built from its title and limit, and takes the saved text
 * back as its value; its status text follows whether that value is empty. A select row only
 * reports its own view id to the selection listener, shows whatever value is set, and starts no
 * activity.
 */
package com.belravia.organization.libs.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

public class InputItemViewTest extends AppTestBase {

    /**
     * Types into the input screen's edit text and taps the action bar's right button, which saves
     * the text and finishes that screen.
     */
    private static void save(BaseInputActivity input, String text) {
        ((EditText) input.findViewById(R.id.input_editText)).setText(text);
        input.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    @Test
    public void requiredEnterRowTakesItsValueFromTheInputScreen() {
        BaseActivity host = launch(BaseActivity.class);
        InputItemView row = new InputItemView(host);
        host.setContentView(row);
        // Required is true, the title is 名称 and the limit is 10; the required flag is what adds "
        // *" to the title.
        row.addItemView(host, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW, true, "名称", null, 10);
        // A null value shows the empty state, as does the empty string saved later.
        row.setValue(null);

        TextView title = (TextView) row.findViewById(R.id.name_title_view);
        assertEquals("名称 *", title.getText().toString());
        assertEquals("未输入", row.getValueView(TextView.class).getText().toString());

        row.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseInputActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(10, started.getIntExtra("maxLength", 0));
        assertEquals("请输入名称", started.getStringExtra("hint"));
        // The notice embeds the title and the limit: 名称 and 10 give 名称输入最多10个汉字.
        assertEquals("名称输入最多10个汉字", started.getStringExtra("notices"));

        BaseInputActivity input = launch(BaseInputActivity.class, started);
        // The input screen caps the text at maxLength.
        save(input, "启航教育培训中心有限公司");
        // Saving finishes the input screen, and the row's value updates without the test passing a
        // result back.
        assertTrue(input.isFinishing());
        assertEquals("已输入", row.getValueView(TextView.class).getText().toString());
        // Twelve characters were typed and ten are kept, because maxLength is 10.
        assertEquals("启航教育培训中心有限", row.getValue());

        // Clearing the text empties the row again.
        row.performClick();
        started = shadowOf(host).getNextStartedActivity();
        // Reopening passes the current value, so the input screen starts from it.
        assertEquals("启航教育培训中心有限", started.getStringExtra("value"));
        save(launch(BaseInputActivity.class, started), "");
        assertEquals("未输入", row.getValueView(TextView.class).getText().toString());
        assertEquals("", row.getValue());
    }

    @Test
    public void selectRowReportsItsIdAndKeepsTheChosenValue() {
        BaseActivity host = launch(BaseActivity.class);
        InputItemView row = new InputItemView(host);
        int rowId = android.view.View.generateViewId();
        row.setId(rowId);
        host.setContentView(row);
        row.addItemView(host, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW, false, "性别", null, 10);
        // An array, so the lambda can record the id it receives.
        int[] tapped = {0};
        row.setSelectedListener(id -> tapped[0] = id);

        row.setValue("");
        assertEquals("性别", ((TextView) row.findViewById(R.id.name_title_view)).getText().toString());
        assertEquals("请选择", row.getValueView(TextView.class).getText().toString());
        assertEquals("", row.getValue());

        row.performClick();
        // The listener receives the row's own view id.
        assertEquals(rowId, tapped[0]);
        row.setValue("1");
        assertEquals("已选择", row.getValueView(TextView.class).getText().toString());
        assertEquals("1", row.getValue());
        // A select row starts no screen of its own.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
