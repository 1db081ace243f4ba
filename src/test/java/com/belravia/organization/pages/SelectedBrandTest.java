/*
 * Checks where login leads depending on how many brands an account has, using
 * HomeTest.loginFromLauncher. Three brands lead to SelectedBrandActivity, which refuses to go on
 * with nothing chosen. After a row is chosen it saves that brand's id and name, moves the backend
 * session to it and caches that brand's roles. One brand leads straight to Home with that brand
 * saved, and no brand leads to Home as creator with the default title and the notice shown.
 */
package com.belravia.organization.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SelectedBrandTest extends AppTestBase {

    @Test
    public void severalBrandsLoginChoosesOneAndOpensHome() {
        Intent next = HomeTest.loginFromLauncher("13800000002");
        assertEquals(SelectedBrandActivity.class.getName(), next.getComponent().getClassName());
        SelectedBrandActivity choose = launch(SelectedBrandActivity.class, next);
        ListView list = (ListView) choose.findViewById(R.id.brand_listview);
        assertEquals(3, list.getAdapter().getCount());

        // Confirming with no row chosen only shows a toast and starts nothing.
        choose.sureAction(null);
        assertEquals(choose.getString(R.string.selected_brand_toast_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());

        // Position 1 is the brand with id 13 and name 乐音琴行, as the saved values below show.
        list.performItemClick(null, 1, 1);
        choose.sureAction(null);
        assertEquals(HomeActivity.class.getName(), waitForStarted(choose).getComponent().getClassName());
        assertEquals("13", PreManager.getInstance().getData("DEFAULT_BRANDID", ""));
        assertEquals("乐音琴行", PreManager.getInstance().getData("DEFAULT_BRANDNAME", ""));
        // The one backend session now points at agency 13.
        assertEquals(13, server.db().sessions.values().iterator().next().agencyId);
        // the 教务 role of that brand
        assertTrue(MMCacheUtils.getRoles().containsKey("teachingclass"));
        assertFalse(MMCacheUtils.getRoles().containsKey("operationbrand"));
    }

    @Test
    public void oneBrandWithoutLastBrandSwitchesToItAndShowsItsName() {
        // With no last-used brand and a single brand, login switches to that brand, id 14, before
        // opening Home.
        Intent next = HomeTest.loginFromLauncher("13800000005");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("14", PreManager.getInstance().getData("DEFAULT_BRANDID", ""));
        HomeActivity home = launch(HomeActivity.class, next);
        assertEquals("博雅书院", HomeTest.title(home));
    }

    @Test
    public void noBrandLoginReachesHomeAsCreator() {
        Intent next = HomeTest.loginFromLauncher("13800000003");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, MMCacheUtils.getUserInfoVO().getIs_creator());
        // No brand is saved, so the title falls back to home_title and the notice is shown.
        assertEquals("", PreManager.getInstance().getData("DEFAULT_BRANDID", ""));
        HomeActivity home = launch(HomeActivity.class, next);
        assertEquals(home.getString(R.string.home_title), HomeTest.title(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.workbench_notice_view).getVisibility());
    }
}
