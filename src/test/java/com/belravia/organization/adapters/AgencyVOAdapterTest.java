/*
 * Exercises AgencyVOAdapter against the test backend through BrandsHost, which loads the signed-in
 * account's brands with OperateServers.getBrand and passes them to the adapter's refresh. The test
 * logs in with three brands and opens HomeActivity first, so Home is already running when the
 * brand is unbound. It checks the current-brand marker, switches the adapter to delete mode and
 * confirms deleting the current brand. It then checks the backend staff row, the saved default
 * brand id, the cached power and what Home shows.
 */
package com.belravia.organization.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.AgencyVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

public class AgencyVOAdapterTest extends AppTestBase {

    /**
     * Test-only screen: lists the login's brands through AgencyVOAdapter, as MyBrandListActivity does.
     */
    public static class BrandsHost extends OrganizationBaseActivity {
        /**
         * Package-visible so the test can switch delete mode and read the row count.
         */
        AgencyVOAdapter adapter;
        ListView listView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            listView = new ListView(this);
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setContentView(root);
            adapter = new AgencyVOAdapter(listView, this, null);
            listView.setAdapter(adapter);
            new OperateServers().getBrand(new HttpCallBack<List<AgencyVO>>() {
                @Override
                public void onSuccess(List<AgencyVO> data) {
                    adapter.refresh(data);
                }

                @Override
                public void onFail(String msg) {
                    // A failed brand request throws at once, so the test fails instead of waiting
                    // on an empty list.
                    throw new AssertionError(msg);
                }
            });
        }
    }

    /**
     * Drains pending main-looper work so the list has laid out its rows, then returns the visible
     * row whose name text equals name. Rows are found by text, so the test does not depend on the
     * adapter's order. Throws AssertionError when no visible row matches.
     */
    private static View row(ListView list, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.brand_list_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void unbindingTheCurrentBrandClearsItAndHomeShowsNoBrand() {
        loginAs("13800000002", 13);
        HomeActivity home = launch(HomeActivity.class);
        BrandsHost host = launch(BrandsHost.class);
        // The count becomes 3 only after the getBrand callback has run refresh.
        waitFor(() -> host.adapter.getCount() == 3);
        // the current brand carries the marker
        assertEquals(View.VISIBLE, row(host.listView, "乐音艺术培训有限公司").findViewById(R.id.brand_list_item_show_view).getVisibility());
        assertEquals(View.INVISIBLE, row(host.listView, "晨曦文化艺术有限公司").findViewById(R.id.brand_list_item_show_view).getVisibility());

        // In delete mode the marker on the current brand is hidden with GONE, not INVISIBLE as on
        // other rows.
        host.adapter.setDeleteFlag(true);
        View current = row(host.listView, "乐音艺术培训有限公司");
        assertEquals(View.GONE, current.findViewById(R.id.brand_list_item_show_view).getVisibility());
        current.findViewById(R.id.delete_view).performClick();
        // The delete tap opens a confirmation dialog; only its positive button goes on to unbind.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two rows remain once the adapter has dropped the unbound brand.
        waitFor(() -> host.adapter.getCount() == 2);

        // Account 2 with agency 13 is the pairing loginAs made current; its staff row must be gone
        // from the backend.
        assertNull(staffIn(2, 13));
        assertEquals("", PreManager.getInstance().getData("DEFAULT_BRANDID", ""));
        assertNull(MMCacheUtils.getUserInfoVO().getPower());
        assertEquals("首页", ((TextView) home.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals("未选择品牌", ((TextView) home.findViewById(R.id.person_center_brand_name_view)).getText().toString());
    }

    /**
     * Scans the account's staff rows and returns the first whose agency_id matches, or null. Both
     * sides are compared as strings, so a stored 13 matches agencyId 13 whether the row holds a
     * Long or an Integer.
     */
    private static Object staffIn(long accountId, long agencyId) {
        for (Map<String, Object> s : server.db().findAll("staff", "account_id", accountId)) {
            if (String.valueOf(agencyId).equals(String.valueOf(s.get("agency_id")))) {
                return s;
            }
        }
        return null;
    }
}
