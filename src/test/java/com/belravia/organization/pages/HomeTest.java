/*
 * Checks HomeActivity after a real login. loginFromLauncher types a seeded phone with password
 * 123456 and returns the intent the login screen starts, and title reads the action bar title;
 * SelectedBrandTest uses both. The test seeds two campuses and one classroom for agency 11 and
 * checks the workbench counts, the brand title and the manager tab. It then checks the switch to
 * the Me tab, the index and isToAddMyBrandActivity extras passed through newIntent, and the title
 * after the saved brand name changes.
 */
package com.belravia.organization.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belravia.baselibs.libs.xmls.PreManager;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Db;

public class HomeTest extends AppTestBase {

    /**
     * Returns the started intent instead of opening it, so callers can check where login leads
     * before launching that screen.
     */
    public static Intent loginFromLauncher(String phone) {
        LoginActivity login = launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, "123456");
        tap(login, R.id.login_view);
        return waitForStarted(login);
    }

    static String title(HomeActivity home) {
        return ((TextView) home.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString();
    }

    @Test
    public void homeShowsTheBrandsFiguresAndSwitchesTabs() {
        // Seeded for agency 11, the brand this login opens; the workbench counts below come from
        // these rows.
        server.db().insert("campuses", Db.record("agency_id", 11L, "name", "东校区"));
        server.db().insert("campuses", Db.record("agency_id", 11L, "name", "西校区"));
        server.db().insert("classrooms", Db.record("agency_id", 11L, "name", "101教室"));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, loginFromLauncher("13800000001")).setup();
        HomeActivity home = controller.get();

        TextView campusCount = (TextView) home.findViewById(R.id.workbench_campus_count_view);
        waitFor(() -> "2".equals(campusCount.getText().toString()));
        assertEquals("1", ((TextView) home.findViewById(R.id.workbench_staff_count_view)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.workbench_classroom_count_view)).getText().toString());
        assertEquals("启航教育", title(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.item_manager).getVisibility());

        tap(home, R.id.item_me);
        // Fragment transactions run on the main looper, so it is drained before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getMeFragment().isVisible());
        assertFalse(home.getWorkbenchFragment().isVisible());
        assertTrue(home.findViewById(R.id.item_me).isSelected());

        // AddBrandActivity's "进入工作台" and "查看品牌信息"
        controller.newIntent(new Intent("com.belravia.organization.pages.HomeActivity").putExtra("index", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getWorkbenchFragment().isVisible());
        controller.newIntent(new Intent("com.belravia.organization.pages.HomeActivity").putExtra("isToAddMyBrandActivity", true));
        assertEquals("com.belravia.organization.pages.home.manager.brandmanager.AddMyBrandActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // after a brand switch elsewhere
        PreManager.getInstance().saveData("DEFAULT_BRANDNAME", "晨曦美术");
        // refresh rereads the saved brand name for the title.
        home.refresh();
        assertEquals("晨曦美术", title(home));
    }
}
