/*
 * Hosts the custom date view in a bare activity and records each callback in a two-slot array.
 * Tests set a starting date, open the date or date-time picker, change values on the platform
 * pickers, and confirm or cancel. The last confirmed date is also where the picker opens the next
 * time.
 */
package com.belravia.organization.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.belravia.baselibs.pages.BaseActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

public class SelectedDateViewTest extends AppTestBase {

    /**
     * Slot 0 holds isSure as text and slot 1 the date. JUnit builds a new instance for each test,
     * so nothing carries over between tests.
     */
    private final String[] answer = new String[2];

    private SelectedDateView open() {
        BaseActivity host = launch(BaseActivity.class);
        SelectedDateView view = new SelectedDateView(host);
        host.setContentView(view);
        view.setCallBackListener((isSure, date) -> {
            answer[0] = String.valueOf(isSure);
            answer[1] = date;
        });
        return view;
    }

    @Test
    public void pickerOpensAtTheGivenDateAndGivesBackTheChosenOne() {
        SelectedDateView view = open();
        view.setDate("2023-05-17");
        view.selectedStartTimeAction();
        assertEquals(View.VISIBLE, view.findViewById(R.id.date_content_view).getVisibility());
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.time_picker_date);
        assertEquals(View.GONE, view.findViewById(R.id.time_picker_time).getVisibility());
        // The day of the date given to setDate.
        assertEquals(17, datePicker.getDayOfMonth());

        // DatePicker months start at 0, so month 0 is January and the answer reads "2024-01-09".
        datePicker.updateDate(2024, 0, 9);
        view.findViewById(R.id.true_view).performClick();
        assertEquals("true", answer[0]);
        assertEquals("2024-01-09", answer[1]);

        // The last choice is where the picker opens next; cancel gives nothing back.
        view.selectedStartTimeAction();
        assertEquals(2024, ((DatePicker) view.findViewById(R.id.time_picker_date)).getYear());
        // Cancel answers false with a null date.
        view.findViewById(R.id.canle_view).performClick();
        assertEquals("false", answer[0]);
        assertNull(answer[1]);
    }

    @Test
    public void dateTimePickerGivesBackTheTimeWithSeconds() {
        SelectedDateView view = open();
        // With the hour and minute type, the time picker is shown next to the date picker.
        view.setTimePickerViewType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN);
        view.setDate("2023-05-17 08:30:00");
        view.selectedStartTimeActionFormat();
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker_time);
        assertEquals(View.VISIBLE, timePicker.getVisibility());
        // getCurrentHour returns an Integer, unboxed here for the int assertEquals.
        assertEquals(8, (int) timePicker.getCurrentHour());

        timePicker.setCurrentHour(14);
        view.findViewById(R.id.true_view).performClick();
        // The callback still gives only the date part. The full time keeps the 30 minutes and 00
        // seconds of the given date with the new hour, giving "14:30:00".
        assertEquals("2023-05-17", answer[1]);
        assertEquals("2023-05-17 14:30:00", view.timePickerManager.getTime());
    }
}
