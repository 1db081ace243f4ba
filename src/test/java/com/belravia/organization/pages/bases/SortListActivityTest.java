/*
 * Drives the area picker (SortListActivity) end to end under Robolectric. A nested caller activity
 * loads an area file through LocalDataServer, starts the picker with an action name and a SortVO,
 * and keeps whatever onNewIntent later delivers. Each test taps rows level by level in the
 * picker's list, takes the intent the picker started, and feeds it back into the caller's
 * controller. It then checks the picked code and the space-joined full name. With a class name as
 * actionname the answer is explicit; with an action string it is an implicit intent resolved
 * through a filter registered on the shadow package manager.
 */
package com.belravia.organization.pages.bases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.libs.sortlistview.SortModel;
import com.belravia.baselibs.vo.SortVO;
import com.belravia.organization.servers.LocalDataServer;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SortListActivityTest extends AppTestBase {

    /**
     * Test-only caller: opens the picker the way EditUserInfoActivity.showProviceAction does and
     * keeps what onNewIntent brings back, as EditUserInfoActivity.onNewIntent does.
     */
    public static class AreaCallerActivity extends OrganizationBaseActivity {
        /**
         * Set only in onNewIntent, so this and allname stay null until the picker's answer has
         * been delivered.
         */
        SortModel sortModel;
        String allname;

        /**
         * The picker is started from inside the getAreaCodes callback rather than directly, so the
         * tests wait for the start with waitForStarted instead of reading the next started
         * activity at once.
         */
        void pick(String file, final String actionName) {
            new LocalDataServer().getAreaCodes(file, this, new LocalDataServer.ReturnCallBack<LocalDataServer.RetrunData>() {
                @Override
                public void callBack(LocalDataServer.RetrunData data) {
                    Intent intent = new Intent(AreaCallerActivity.this, SortListActivity.class);
                    // actionName decides how the picker addresses its answer: the first test
                    // passes the caller's class name and gets an explicit intent back, the second
                    // passes an action string and gets an implicit one.
                    intent.putExtra("actionname", actionName);
                    SortVO sortVO = new SortVO();
                    sortVO.setAreaCodes(data.getAreaCodeList());
                    sortVO.setTitleName("选择地区");
                    intent.putExtra("datas", sortVO);
                    startActivity(intent);
                }
            });
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // The keys must match the extras SortListActivity puts on its answer; a mismatch
            // leaves sortModel null and the first assert after newIntent throws instead of
            // comparing.
            sortModel = (SortModel) intent.getSerializableExtra("sortModel");
            allname = intent.getStringExtra("allname");
        }
    }

    /**
     * Clicks the first row whose SortModel name matches exactly, passing the index as both
     * position and id with no row view. If no row matches it throws, so a wrong level fails at
     * once rather than silently tapping nothing.
     */
    private static void tapRow(SortListActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.sort_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Name of row 0; since every level is shown in the same list view, the tests use it to tell
     * which level is on screen.
     */
    private static String firstRow(SortListActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.sort_list_view);
        return ((SortModel) list.getAdapter().getItem(0)).getName();
    }

    @Test
    public void districtPickGoesBackToTheCallerClassWithCodeAndFullName() {
        ActivityController<AreaCallerActivity> caller = Robolectric.buildActivity(AreaCallerActivity.class).setup();
        caller.get().pick("areas.json", AreaCallerActivity.class.getName());

        SortListActivity picker = launch(SortListActivity.class, waitForStarted(caller.get()));
        assertEquals("选择地区", ((TextView) picker.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals("北京市", firstRow(picker));
        // Province, then city, then district: areas.json has three levels, so the district tap
        // answers instead of descending.
        tapRow(picker, "广东省");
        assertEquals("广州市", firstRow(picker));
        tapRow(picker, "深圳市");
        tapRow(picker, "南山区");

        Intent answer = shadowOf(picker).getNextStartedActivity();
        assertEquals(AreaCallerActivity.class.getName(), answer.getComponent().getClassName());
        // Exactly CLEAR_TOP plus SINGLE_TOP and no other flag, so the running caller receives the
        // answer through onNewIntent rather than a fresh copy being created.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, answer.getFlags());
        assertTrue(picker.isFinishing());

        // Hands the answer to the same caller instance, as a single-top delivery would on a
        // device.
        caller.newIntent(answer);
        assertEquals("440305", caller.get().sortModel.getCode());
        // Each picked level's name joined by one space, province first.
        assertEquals("广东省 深圳市 南山区", caller.get().allname);
    }

    @Test
    public void provinceCityFileEndsAtTheCityAndAnswersThroughTheAction() {
        String action = "com.belravia.organization.page.authentication.proviceactivity";
        // The action the caller declares in the manifest.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = new ComponentName(RuntimeEnvironment.getApplication(), AreaCallerActivity.class);
        // Registering the caller with a filter for the action plus CATEGORY_DEFAULT lets an
        // implicit intent for that action resolve to it.
        shadowOf(pm).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(component, filter);

        ActivityController<AreaCallerActivity> caller = Robolectric.buildActivity(AreaCallerActivity.class).setup();
        // areas_prov_city.json has only two levels, so tapping a city ends the pick.
        caller.get().pick("areas_prov_city.json", action);
        SortListActivity picker = launch(SortListActivity.class, waitForStarted(caller.get()));

        tapRow(picker, "浙江省");
        assertEquals("杭州市", firstRow(picker));
        // Back goes up one level instead of closing the picker.
        picker.onBackPressed();
        assertEquals("北京市", firstRow(picker));
        // Going back one level must not answer the caller, so nothing has been started.
        assertNull(shadowOf(picker).getNextStartedActivity());
        tapRow(picker, "浙江省");
        tapRow(picker, "宁波市");

        Intent answer = shadowOf(picker).getNextStartedActivity();
        assertEquals(action, answer.getAction());
        // The answer carries the action and no component.
        assertNull(answer.getComponent());
        caller.newIntent(answer);
        assertEquals("330200", caller.get().sortModel.getCode());
        // Two levels give a two-part name.
        assertEquals("浙江省 宁波市", caller.get().allname);
    }
}
