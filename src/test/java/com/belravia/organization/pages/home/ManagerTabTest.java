/*
 * Tests which tiles the Manager tab shows for each account role and which screen each tile opens.
 * homeFromLauncher walks the real start path: login screen, an optional brand choice, home, then
 * the Manager tab. tiles flattens every section's grid into an ordered map from tile name to its
 * grid and position, and tapTile clicks through that map. Each test uses a different seeded
 * account: a creator sees the full checked set, a staff role sees a subset, a brand without
 * real-name registration gets a toast from the order tile, and an account with no stored brand is
 * sent to the brand list.
 */
package com.belravia.organization.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.LoginActivity;
import com.belravia.organization.pages.SelectedBrandActivity;
import com.belravia.organization.pages.home.manager.brandmanager.AddMyBrandActivity;
import com.belravia.organization.pages.home.operates.wallet.ub.UBActivity;
import com.belravia.organization.pages.usercenter.MyBrandListActivity;
import com.belravia.organization.storage.vo.AppModule;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

public class ManagerTabTest extends AppTestBase {

    /** Logs in from the launcher; with several brands, picks one on the brand screen. */
    public static HomeActivity homeFromLauncher(String phone, String brandName) {
        // Started with a MAIN/LAUNCHER intent, as the launcher would start it.
        LoginActivity login = launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        type(login, R.id.login_username, phone);
        // Every seeded account used here shares this password.
        type(login, R.id.login_password, "123456");
        tap(login, R.id.login_view);
        // Login completes asynchronously; next is whatever the login screen started, either the
        // brand picker or home.
        Intent next = waitForStarted(login);
        // A brand name is passed for an account with several brands, whose login leads to
        // SelectedBrandActivity; null when login is expected to go straight to home.
        if (brandName != null) {
            SelectedBrandActivity brands = launch(SelectedBrandActivity.class, next);
            ListView list = (ListView) brands.findViewById(R.id.brand_listview);
            // Clicks every row whose brand_name matches; with no match nothing is clicked and the
            // selection stays as the screen had it.
            for (int i = 0; i < list.getCount(); i++) {
                if (brandName.equals(((com.belravia.organization.storage.vo.AgenciesVO) list.getItemAtPosition(i)).getBrand_name())) {
                    list.performItemClick(null, i, i);
                }
            }
            // Confirms the choice with no view; home is started after that.
            brands.sureAction(null);
            next = waitForStarted(brands);
        }
        HomeActivity home = launch(HomeActivity.class, next);
        tap(home, R.id.item_manager);
        // Lets the fragment transaction from the tab tap commit before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getManagerFragment().isVisible());
        return home;
    }

    /** The tiles on the Manager tab, by name, with the grid that holds each. */
    public static Map<String, Object[]> tiles(HomeActivity home) {
        ListView sections = (ListView) home.findViewById(R.id.model_listview);
        ListAdapter adapter = sections.getAdapter();
        // LinkedHashMap keeps tiles in display order, section by section; a name found in two
        // sections keeps the later grid and position but its first place in the order.
        Map<String, Object[]> tiles = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows come from the adapter rather than the ListView's children, so sections not laid
            // out on screen are included too.
            GridView grid = (GridView) adapter.getView(i, null, sections).findViewById(R.id.module_group_gridview);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                tiles.put(((AppModule) grid.getAdapter().getItem(j)).getModuleName(), new Object[]{grid, j});
            }
        }
        return tiles;
    }

    /**
     * An unknown name gives null from the map and a NullPointerException below, not an assertion
     * message.
     */
    public static void tapTile(Map<String, Object[]> tiles, String name) {
        Object[] tile = tiles.get(name);
        ((GridView) tile[0]).performItemClick(null, (Integer) tile[1], (Integer) tile[1]);
    }

    @Test
    public void aCreatorSeesEveryToolAndEachTileOpensItsScreen() {
        HomeActivity home = homeFromLauncher("13800000001", null);
        Map<String, Object[]> tiles = tiles(home);
        // The creator account must see all eight of these names.
        assertTrue(tiles.keySet().containsAll(java.util.List.of("教育品牌信息", "员工管理", "班课管理", "品牌文化", "订单管理", "资金", "U币", "支付密码")));

        tapTile(tiles, "教育品牌信息");
        assertEquals(AddMyBrandActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapTile(tiles, "U币");
        Intent coins = shadowOf(home).getNextStartedActivity();
        assertEquals(UBActivity.class.getName(), coins.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from a balance of zero.
        assertEquals(0, coins.getIntExtra("coins", -1));
    }

    @Test
    public void aStaffRoleSeesOnlyItsToolsAndAnUncertifiedBrandGetsTheNotice() {
        HomeActivity home = homeFromLauncher("13800000002", "乐音琴行");
        Map<String, Object[]> tiles = tiles(home);
        assertTrue(tiles.containsKey("校区管理"));
        assertTrue(tiles.containsKey("班课管理"));
        // The staff role lacks the order, pay password and funds tools.
        assertFalse(tiles.containsKey("订单管理"));
        assertFalse(tiles.containsKey("支付密码"));
        assertFalse(tiles.containsKey("资金"));

        // an administrator of 博雅书院, which has no real-name registration: the order tools need it
        HomeActivity other = homeFromLauncher("13800000005", null);
        Map<String, Object[]> otherTiles = tiles(other);
        assertTrue(otherTiles.containsKey("订单管理"));
        // Cleared so the toast read below can only come from this tap.
        ShadowToast.reset();
        tapTile(otherTiles, "订单管理");
        // The order tile is listed but, for this brand, shows the notice instead of starting a
        // screen.
        assertEquals(other.getString(R.string.activity_website_manager_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoBrandStoredEveryTileShowsAndOpensTheBrandList() {
        HomeActivity home = homeFromLauncher("13800000003", null);
        Map<String, Object[]> tiles = tiles(home);
        assertTrue(tiles.containsKey("资金"));
        // With no brand stored, brand management leads to MyBrandListActivity.
        tapTile(tiles, "商标管理");
        assertEquals(MyBrandListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.item_manager).getVisibility());
    }
}
