/*
 * Logs in through the real login screen, opens the Me tab and checks the seeded nickname, phone
 * and brand name. Then it checks which activities two rows start, and that logout starts the login
 * screen, finishes home, empties the backend's sessions and clears the cached login info and the
 * stored brand id.
 */
package com.belravia.organization.pages.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.LoginActivity;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

public class PersonCenterTest extends AppTestBase {

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheUserAndLogsOut() {
        // The same launcher intent the app's entry point is started with.
        LoginActivity login = launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        type(login, R.id.login_username, "13800000001");
        type(login, R.id.login_password, "123456");
        tap(login, R.id.login_view);
        HomeActivity home = launch(HomeActivity.class, waitForStarted(login));
        tap(home, R.id.item_me);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("明明", text(home, R.id.person_center_nickname_view));
        assertEquals("13800000001", text(home, R.id.person_center_phone_view));
        assertEquals("启航教育", text(home, R.id.person_center_brand_name_view));

        tap(home, R.id.person_center_user_info_view);
        // getNextStartedActivity removes the recorded intent, so each tap is checked right after
        // it, before the next tap records another.
        assertEquals("com.belravia.organization.pages.usercenter.EditUserInfoActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home, R.id.person_center_brand_view);
        assertEquals("com.belravia.organization.pages.usercenter.MyBrandListActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tap(home, R.id.person_center_logout_view);
        assertEquals(LoginActivity.class.getName(), waitForStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(server.db().sessions.isEmpty());
        // After logout the cached login info is null and the brand id preference falls back to the
        // empty default.
        assertNull(MMCacheUtils.getLoginReturnInfo());
        assertEquals("", PreManager.getInstance().getData("DEFAULT_BRANDID", ""));
    }
}
