/*
 * Checks the extended-information screen that the brand record's row opens, for two logins whose
 * records use different sets of rows. Each test logs in, then openFromBrandRecord walks from the
 * brand screen to ExtendsInfoActivity through the intent that screen really starts, so the extras
 * it passes are kept. The tests then read the labels, which rows are shown, and the values filled
 * in from the server.
 */
package com.belravia.organization.pages.home.manager.brandmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

public class ExtendsInfoTest extends AppTestBase {

    /** Opens the extended information from the brand record's row, as a user of that brand does. */
    private static ExtendsInfoActivity openFromBrandRecord() {
        AddMyBrandActivity brand = launch(AddMyBrandActivity.class);
        // Waits until the brand screen's root view is visible, so the tap lands on a loaded
        // screen.
        waitFor(() -> brand.findViewById(R.id.activity_add_my_brand).getVisibility() == View.VISIBLE);
        tap(brand, R.id.jyppxxxx_view);
        // Robolectric records started activities instead of running them. This returns null if the
        // tap started nothing, and the next line would then fail with a NullPointerException
        // rather than an assertion.
        Intent started = shadowOf(brand).getNextStartedActivity();
        assertEquals(ExtendsInfoActivity.class.getName(), started.getComponent().getClassName());
        // Launching from the started intent keeps its extras, which a bare launch of the class
        // would lack.
        return launch(ExtendsInfoActivity.class, started);
    }

    private static String text(ExtendsInfoActivity info, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void schoolShowsTheSchoolRows() {
        login();
        ExtendsInfoActivity info = openFromBrandRecord();

        assertEquals("负责人", text(info, R.id.db_view));
        assertEquals(View.GONE, info.findViewById(R.id.jyqx_view).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.bxlx_view).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.pzwx_view).getVisibility());
    }

    @Test
    public void enterpriseShowsTheEnterpriseRows() {
        loginAs("13800000002", 12);
        ExtendsInfoActivity info = openFromBrandRecord();

        assertEquals("法人代表", text(info, R.id.db_view));
        assertEquals("身份证号", text(info, R.id.dbsfz_view));
        assertEquals(View.VISIBLE, info.findViewById(R.id.jyqx_view).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.bxlx_view).getVisibility());
    }

    @Test
    public void bothRowSetsShowTheRegisteredValues() {
        login();
        ExtendsInfoActivity school = openFromBrandRecord();
        // The values arrive after the screen opens, so the test waits for the first one before
        // reading the rest.
        waitFor(() -> "北京市".equals(text(school, R.id.zccs_info_view)));
        assertEquals("海教民〔2015〕36号", text(school, R.id.pzwh_info_view));
        assertEquals("非学历文化教育", text(school, R.id.bxlx_info_view));
        assertEquals("张明", text(school, R.id.frdb_info_view));

        // Logging in again in the same test changes the record that openFromBrandRecord reaches,
        // so the second screen shows the other set of rows and values.
        loginAs("13800000002", 12);
        ExtendsInfoActivity enterprise = openFromBrandRecord();
        waitFor(() -> "上海市".equals(text(enterprise, R.id.zccs_info_view)));
        assertEquals("2016-09-01至2036-08-31", text(enterprise, R.id.yyqx_info_view));
        assertEquals("310115198507220026", text(enterprise, R.id.sfz_info_view));
        assertEquals("2033-10-08", text(enterprise, R.id.sfzyxq_info_view));
    }
}
