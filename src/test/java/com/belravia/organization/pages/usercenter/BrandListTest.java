/*
 * Tests the brand list: switching the current brand, unbinding a brand in edit mode, creating a
 * brand, and refusing a short invite code. Checks cover the screens, the DEFAULT_BRANDID value
 * held by PreManager, the cached user info, and the test server's staff, agencies and sessions
 * records. createBrand has to start from an open brand list and is shared by two tests.
 */
package com.belravia.organization.pages.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.HomeTest;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.usercenter.brandmanager.AddBrandActivity;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.AgencyVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class BrandListTest extends AppTestBase {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String title(HomeActivity home) {
        return text(home.getActionBar().getCustomView().findViewById(R.id.action_bar_title));
    }

    /**
     * After the count matches, idling the main looper lays the rows out so getChildAt can be used.
     * Tests index children by adapter position, which matches only while the list sits at its top.
     */
    private static ListView waitForRows(MyBrandListActivity brands, int count) {
        ListView list = (ListView) brands.findViewById(R.id.brand_list_content_view);
        waitFor(() -> list.getAdapter().getCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Linear search over the adapter items by agency id; a missing brand fails with an
     * AssertionError that names the id.
     */
    private static int position(ListView list, int agencyId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AgencyVO) list.getAdapter().getItem(i)).getAgency_id() == agencyId) {
                return i;
            }
        }
        throw new AssertionError("no brand " + agencyId);
    }

    private static Map<String, Object> staffIn(long accountId, long agencyId) {
        for (Map<String, Object> s : server.db().findAll("staff", "account_id", accountId)) {
            // Both ids are compared as strings, so the match works whatever numeric type the
            // record stores.
            if (String.valueOf(agencyId).equals(String.valueOf(s.get("agency_id")))) {
                return s;
            }
        }
        return null;
    }

    /** Creates 新星艺术培训中心 from the brand list, with a linkman and an invite code; waits for the overlay. */
    private static AddBrandActivity createBrand(MyBrandListActivity brands) {
        tap(brands, R.id.create_brand_view);
        AddBrandActivity add = launch(AddBrandActivity.class, shadowOf(brands).getNextStartedActivity());
        // The add button stays unclickable until a name has been confirmed on the input screen.
        assertFalse(add.findViewById(R.id.add_brand_view).isClickable());
        add.toGetNameAction(null);
        BaseInputActivity input = launch(BaseInputActivity.class, shadowOf(add).getNextStartedActivity());
        type(input, R.id.input_editText, "新星艺术培训中心");
        input.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
        assertTrue(add.findViewById(R.id.add_brand_view).isClickable());
        type(add, R.id.user_name_view, "王老师");
        type(add, R.id.yq_coed_view, "1234");
        tap(add, R.id.add_brand_view);
        // The brand_title_view overlay exists only after creation has succeeded.
        waitFor(() -> add.findViewById(R.id.brand_title_view) != null);
        return add;
    }

    @Test
    public void tappingAnotherBrandSwitchesToItAndHomeShowsIt() {
        loginAs("13800000002", 13);
        HomeActivity home = launch(HomeActivity.class);
        tap(home, R.id.item_me);
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.person_center_brand_view);
        MyBrandListActivity brands = launch(MyBrandListActivity.class, shadowOf(home).getNextStartedActivity());
        ListView list = waitForRows(brands, 3);
        // Only the current brand, 13, shows its marker; the other rows keep theirs INVISIBLE.
        assertEquals(View.VISIBLE, list.getChildAt(position(list, 13)).findViewById(R.id.brand_list_item_show_view).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(position(list, 12)).findViewById(R.id.brand_list_item_show_view).getVisibility());

        int row = position(list, 12);
        // Clicking another brand switches to it. The home title changes, the stored default and
        // the server session both move to 12, and the cached user is a creator there.
        list.performItemClick(list.getChildAt(row), row, row);
        waitFor(() -> "晨曦文化艺术有限公司".equals(title(home)));

        assertEquals("12", PreManager.getInstance().getData("DEFAULT_BRANDID", ""));
        assertEquals(12, server.db().sessions.values().iterator().next().agencyId);
        assertEquals(1, MMCacheUtils.getUserInfoVO().getIs_creator());
        assertEquals("晨曦文化艺术有限公司", text(home.findViewById(R.id.person_center_brand_name_view)));
        // Idling lets the list redraw before the test checks that the markers have swapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(position(list, 12)).findViewById(R.id.brand_list_item_show_view).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(position(list, 13)).findViewById(R.id.brand_list_item_show_view).getVisibility());
    }

    @Test
    public void editModeUnbindsAnotherBrandAndKeepsTheCurrentOne() {
        loginAs("13800000002", 13);
        MyBrandListActivity brands = launch(MyBrandListActivity.class);
        ListView list = waitForRows(brands, 3);
        View edit = brands.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right);

        // The right-hand action-bar control turns on edit mode, which shows the delete notice.
        edit.performClick();
        assertEquals(View.VISIBLE, brands.findViewById(R.id.delete_notices_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Unbinding brand 14 removes account 2's staff record there, keeps its record in 13, and
        // leaves the default brand at 13.
        list.getChildAt(position(list, 14)).findViewById(R.id.delete_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);

        assertNull(staffIn(2, 14));
        assertNotNull(staffIn(2, 13));
        assertEquals("13", PreManager.getInstance().getData("DEFAULT_BRANDID", ""));
    }

    @Test
    public void createdBrandBecomesTheCurrentOneAndTheOverlayLeadsToTheWorkbench() {
        login();
        HomeActivity home = launch(HomeActivity.class);
        MyBrandListActivity brands = launch(MyBrandListActivity.class);
        waitForRows(brands, 1);
        AddBrandActivity add = createBrand(brands);
        assertEquals("教育品牌 '新星艺术培训中心' 已创建成功", text(add.findViewById(R.id.brand_title_view)));
        Map<String, Object> brand = server.db().findFirst("agencies", "cert_name", "新星艺术培训中心");
        assertEquals("王老师", brand.get("linkman"));
        // The creating account becomes the new brand's creator, the stored default switches to the
        // new brand's id, and its cached permissions are not empty.
        assertEquals(1, staffIn(1, (Long) brand.get("id")).get("is_creator"));
        assertEquals(String.valueOf(brand.get("id")), PreManager.getInstance().getData("DEFAULT_BRANDID", ""));
        assertFalse(MMCacheUtils.getUserInfoVO().getPower().isEmpty());
        // The home screen that was already open now shows the new brand as its title.
        assertEquals("新星艺术培训中心", title(home));

        tap(add, R.id.to_workspace_view);
        Intent toHome = shadowOf(add).getNextStartedActivity();
        // The workbench intent is matched by HomeActivity's class name used as an action string,
        // with index 1.
        assertEquals("com.belravia.organization.pages.HomeActivity", toHome.getAction());
        assertEquals(1, toHome.getIntExtra("index", 0));
        assertTrue(add.isFinishing());
    }

    @Test
    public void theWorkbenchShowsTheCreatedBrandsFigures() {
        HomeActivity home = launch(HomeActivity.class, HomeTest.loginFromLauncher("13800000005"));
        TextView staffCount = (TextView) home.findViewById(R.id.workbench_staff_count_view);
        // The old brand's workbench shows 3 staff before the new brand is created.
        waitFor(() -> "3".equals(text(staffCount)));
        tap(home, R.id.item_me);
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.person_center_brand_view);
        MyBrandListActivity brands = launch(MyBrandListActivity.class, shadowOf(home).getNextStartedActivity());
        waitForRows(brands, 1);

        tap(createBrand(brands), R.id.to_workspace_view);

        // After returning to the workbench, the new brand shows 1 staff member.
        waitFor(() -> "1".equals(text(staffCount)));
        assertEquals("新星艺术培训中心", title(home));
    }

    @Test
    public void inviteCodeOfOtherThanFourDigitsIsRefused() {
        login();
        AddBrandActivity add = launch(AddBrandActivity.class);
        add.toGetNameAction(null);
        BaseInputActivity input = launch(BaseInputActivity.class, shadowOf(add).getNextStartedActivity());
        type(input, R.id.input_editText, "新星艺术培训中心");
        input.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
        // Two digits fail the four-digit rule, so the tap ends in the toast and no agency record
        // is created.
        type(add, R.id.yq_coed_view, "12");

        tap(add, R.id.add_brand_view);

        assertEquals("请填写4位邀请码！", waitForToast());
        assertNull(server.db().findFirst("agencies", "cert_name", "新星艺术培训中心"));
    }
}
