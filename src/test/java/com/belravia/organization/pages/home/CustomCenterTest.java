/*
 * Checks the home screen's custom-center tab after login. The tab's list shows two groups, each
 * with a grid of goods: tapping a good starts CFDetailActivity with the good and its group's
 * engName, and a group's more button starts AllFunctionListActivity with the group id. The
 * banner's dot row is checked to follow the pager's page. A second test counts live threads whose
 * class is nested in CustomCenterFragment, to show the banner ticker starts when the tab opens and
 * ends once the home activity is destroyed.
 */
package com.belravia.organization.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.home.customcenter.customservice.AllFunctionListActivity;
import com.belravia.organization.pages.home.customcenter.customservice.CFDetailActivity;
import com.belravia.organization.storage.vo.customcenter.ServiceVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CustomCenterTest extends AppTestBase {

    /**
     * Resource id the i-th dot's drawable was created from; the highlighted dot uses img_d_s and
     * the others img_d, so the id tells which dot is lit.
     */
    private static int dot(ViewGroup dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shopTabListsTheGroupsAndOpensAGoodOrTheWholeGroup() {
        login();
        HomeActivity home = launch(HomeActivity.class);
        assertTrue(home.checkIsSuportCustomeCenter());
        tap(home, R.id.item_dzzx);
        // Runs the main looper so the fragment transaction from the tab tap commits before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getCustomCenterFragment().isVisible());

        ListView groups = (ListView) home.findViewById(R.id.custom_item_view);
        // The groups load asynchronously, so the test polls until exactly two are listed.
        waitFor(() -> groups.getAdapter().getCount() == 2);
        View function = groups.getAdapter().getView(0, null, groups);
        assertEquals("功能服务", ((TextView) function.findViewById(R.id.modle_name_view)).getText().toString());
        GridView goods = (GridView) function.findViewById(R.id.dzfv_content_view);
        assertEquals(3, goods.getAdapter().getCount());
        assertEquals("员工账号", ((TextView) goods.getAdapter().getView(1, null, goods).findViewById(R.id.name_view)).getText().toString());

        // First good of the first group; its detail intent carries the good and the group's
        // engName.
        goods.performItemClick(null, 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CFDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("短信通知", ((ServiceVO) detail.getSerializableExtra("servicesVO")).getGood_name());
        assertEquals("function", detail.getStringExtra("engName"));

        // The more button of the second group; the intent's id names that group.
        groups.getAdapter().getView(1, null, groups).findViewById(R.id.more_fw_view).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(AllFunctionListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("server", more.getStringExtra("id"));

        // the banner's three pages, its dot following the page
        ViewPager banner = (ViewPager) home.findViewById(R.id.gg_page_view);
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.ad_points);
        assertEquals(3, dots.getChildCount());
        assertEquals(R.mipmap.img_d_s, dot(dots, banner.getCurrentItem()));
        // Moving to page 2 must move the highlight from the first dot to the third.
        banner.setCurrentItem(2);
        assertEquals(R.mipmap.img_d, dot(dots, 0));
        assertEquals(R.mipmap.img_d_s, dot(dots, 2));
    }

    /** The banner's ticker threads still running. */
    private static long tickers() {
        // Counts live threads whose class is declared inside CustomCenterFragment; comparing
        // against a baseline ignores threads left running by earlier tests.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getEnclosingClass() == CustomCenterFragment.class).count();
    }

    @Test
    public void theBannerTickerEndsWhenHomeCloses() {
        login();
        // Baseline taken after login, before home exists.
        long before = tickers();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        tap(home.get(), R.id.item_dzzx);
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the tab starts exactly one ticker.
        assertEquals(before + 1, tickers());

        home.pause().stop().destroy();
        // The ticker stops on its own after destroy, so the count is polled rather than checked
        // once.
        waitFor(() -> tickers() == before);
    }
}
