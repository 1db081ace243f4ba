/*
 * Exercises the custom-center shop against the test server: a group's goods list, a good's detail
 * with its paged purchase history, choosing quantity and renewal on BuyCFActivity, paying with
 * coins on PayWithUBActivity, and My Services. Some helpers call CustomCenterServers directly to
 * fetch goods or place orders, blocking on waitFor until the callback fills a one-element array.
 * Others read and edit the server's tables (wallets, good_orders, good_logs) to set a pay
 * password, coin balance or payment state before driving the screens. Row and text helpers come
 * from UBTest, and every test logs in first, through login() or homeFromLauncher.
 */
package com.belravia.organization.pages.home.customcenter.customservice;

import static com.belravia.organization.pages.home.operates.wallet.ub.UBTest.clickRow;
import static com.belravia.organization.pages.home.operates.wallet.ub.UBTest.rowText;
import static com.belravia.organization.pages.home.operates.wallet.ub.UBTest.rows;
import static com.belravia.organization.pages.home.operates.wallet.ub.UBTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.home.ManagerTabTest;
import com.belravia.organization.pages.home.manager.paypwdmanager.PayPwdManagerActivity;
import com.belravia.organization.pages.home.operates.wallet.ub.UBActivity;
import com.belravia.organization.servers.CustomCenterServers;
import com.belravia.organization.storage.vo.customcenter.ServiceVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.Db;

public class ShopTest extends AppTestBase {

    /** The group's goods, as AllFunctionListActivity gets them. */
    private static List<ServiceVO> goods(String engName) {
        // One-element array so the anonymous callback can hand back its result; captured locals
        // must be effectively final.
        Object[] reply = new Object[1];
        new CustomCenterServers().getGoodsByCateId(engName, new HttpCallBack<BasePage<ServiceVO>>() {
            @Override
            public void onSuccess(BasePage<ServiceVO> data) {
                reply[0] = data.getData();
            }

            @Override
            public void onFail(String msg) {
                // A failed request fails the test instead of leaving waitFor to time out silently.
                throw new AssertionError(msg);
            }
        });
        // If the callback never runs, waitFor's own limit is the only timeout.
        waitFor(() -> reply[0] != null);
        return (List<ServiceVO>) reply[0];
    }

    /** An order placed as BuyCFActivity places it. */
    private static ServiceVO order(String goodId, int count, int renew, int price) {
        Object[] reply = new Object[1];
        // Arguments in order: group, good id, count, a fixed 2, renew, price. The tests treat
        // renew 2 as auto-renew and 1 as none, as the My Services test shows.
        new CustomCenterServers().addGoodOrder("function", goodId, count, 2, renew, price, new HttpCallBack<ServiceVO>() {
            @Override
            public void onSuccess(ServiceVO data) {
                reply[0] = data;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> reply[0] != null);
        return (ServiceVO) reply[0];
    }

    private static Intent detailIntent(ServiceVO good, String engName) {
        // Same extra keys the home screen puts on the detail intent.
        return new Intent().putExtra("servicesVO", good).putExtra("engName", engName);
    }

    /** The text of the latest toast, also of one with its own view (showDefaultToast). */
    private static String toast() {
        // Waits only for any toast to exist, so callers reset ShadowToast first (enterPwd does) or
        // an older toast could be read.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        View v = ShadowToast.getLatestToast().getView();
        // A toast built with its own TextView keeps its text there; otherwise the shadow's
        // recorded text is used.
        return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast().toString();
    }

    private static Map<String, Object> wallet() {
        // Tests rely on put() on this result changing the wallet the server reads when paying.
        return server.db().findFirst("wallets", "agency_id", 11L);
    }

    private static PayWithUBActivity openPay(ServiceVO order) {
        PayWithUBActivity pay = launch(PayWithUBActivity.class, new Intent().putExtra("engName", "function").putExtra("serviceVO", order));
        // The content view turns visible once the order and wallet have loaded.
        waitFor(() -> pay.findViewById(R.id.activity_buy_cf).getVisibility() == View.VISIBLE);
        return pay;
    }

    private static void enterPwd(PayWithUBActivity pay, String pwd) {
        ShadowToast.reset();
        // Opens the six-box password entry; sure_view exists only after it is shown.
        pay.toBuyAndPayAction(null);
        waitFor(() -> pay.findViewById(R.id.sure_view) != null);
        // One digit per box, so pwd needs at least six characters or substring throws.
        int[] ids = {R.id.code1_view, R.id.code2_view, R.id.code3_view, R.id.code4_view, R.id.code5_view, R.id.code6_view};
        for (int i = 0; i < 6; i++) {
            type(pay, ids[i], pwd.substring(i, i + 1));
        }
        tap(pay, R.id.sure_view);
    }

    /** The page at the given position: the pager lays its pages out side by side, the current one in view. */
    private static ListView page(ViewPager pager, int position) {
        // Pages sit one pager width apart around the current one, which is why the child is
        // matched by its left edge rather than its index. Example: width 1080, current item 1,
        // scrollX 1080 gives page 0 at left 0 and page 1 at left 1080.
        int left = pager.getScrollX() + (position - pager.getCurrentItem()) * pager.getWidth();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == left) {
                return (ListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void theWholeGroupOpensDetailBuyAndMyServices() {
        login();
        AllFunctionListActivity all = launch(AllFunctionListActivity.class, new Intent().putExtra("id", "function"));
        // Lets delayed posts run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView list = (ListView) all.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 3);
        assertEquals("短信通知", rowText(list, 0, R.id.name_view));
        // The list's price text has two spaces before the unit, the detail's only one.
        assertEquals("50  U币", rowText(list, 0, R.id.count_view));

        clickRow(list, 1);
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(CFDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("员工账号", ((ServiceVO) detail.getSerializableExtra("servicesVO")).getGood_name());

        rows(list).getView(2, null, list).findViewById(R.id.buy_view).performClick();
        Intent buy = shadowOf(all).getNextStartedActivity();
        assertEquals(BuyCFActivity.class.getName(), buy.getComponent().getClassName());
        // Buying from the list asks BuyCFActivity to load the good's detail itself.
        assertTrue(buy.getBooleanExtra("isloaddetail", false));
        assertEquals("function", buy.getStringExtra("engName"));

        // The action bar's right button opens My Services.
        all.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
        assertEquals(MyServiceActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsTheGoodAndWhoBoughtIt() {
        login();
        CFDetailActivity detail = launch(CFDetailActivity.class, detailIntent(goods("function").get(0), "function"));
        waitFor(() -> detail.findViewById(R.id.cfdetail_content_view).getVisibility() == View.VISIBLE);
        assertEquals("短信通知", text(detail, R.id.cfdetail_name_view));
        // Counts the three seeded purchases.
        assertEquals("购买记录:3条", text(detail, R.id.cfdetail_jl_num_view));
        assertEquals("50 U币", text(detail, R.id.cfdetail_count_view));

        // Calling the tab handler with the purchased tab's view moves the pager to page 1 and
        // gives that tab the theme color.
        detail.changeSelectedAction(detail.findViewById(R.id.yzf_content_view));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.services_page_view);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(detail.getColor(R.color.theme_main_background_color), ((TextView) detail.findViewById(R.id.ygm_view)).getCurrentTextColor());
        ListView h = history(detail);
        waitFor(() -> rows(h).getCount() == 3);
        assertEquals("博雅书院", rowText(h, 0, R.id.company_name_view));
        assertEquals("数量:3000条", rowText(h, 0, R.id.num_view));

        detail.toBuyAction(null);
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyCFActivity.class.getName(), buy.getComponent().getClassName());
        // The good handed to BuyCFActivity from the detail carries its four quantity choices.
        assertEquals(4, ((ServiceVO) buy.getSerializableExtra("servicesVO")).getProlist().size());
    }

    /** The detail's purchase history list, on the pager's second page. */
    private static PullToRefreshSwipeMenuListView history(CFDetailActivity detail) {
        // Found by type, since the pager's child order need not match page order.
        ViewPager pager = (ViewPager) detail.findViewById(R.id.services_page_view);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PullToRefreshSwipeMenuListView) {
                return (PullToRefreshSwipeMenuListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no history list");
    }

    @Test
    public void historyLoadMoreAfterAFailedOneBringsTheMissedPage() {
        login();
        ServiceVO sms = goods("function").get(0);
        // 3 purchases seeded, 9 older ones here: 10 on the first page, 机构2 and 机构1 on the second
        for (int i = 1; i <= 9; i++) {
            // Appending i as a single digit keeps each create_time valid and distinct, ordered by
            // i.
            server.db().insert("good_logs", Db.record("good_id", sms.getId(), "create_time", "2023-01-0" + i + " 08:00:00",
                    "agency_name", "机构" + i, "agency_id", 20L + i, "property_id", "", "property_count", 100L, "unit", "条"));
        }
        CFDetailActivity detail = launch(CFDetailActivity.class, detailIntent(sms, "function"));
        PullToRefreshSwipeMenuListView h = history(detail);
        waitFor(() -> rows(h).getCount() == 10);

        // The next history request fails; the footer must return to normal with the count still
        // 10, so the failed page is not treated as loaded.
        server.failNext("b1/good/getGoodLogList", "网络异常");
        h.getmFooterView().performClick();
        waitFor(() -> h.getmFooterView().getState() == PullToRefreshSwipeMenuListView.FooterView.STATE_NORMAL);
        assertEquals(10, rows(h).getCount());

        // The retry must ask for the second page again; skipping it would lose the two oldest
        // rows.
        h.getmFooterView().performClick();
        // Waits for loading to end rather than a set state, since the expected end state is
        // no-more.
        waitFor(() -> h.getmFooterView().getState() != PullToRefreshSwipeMenuListView.FooterView.STATE_LOADING);
        assertEquals(12, rows(h).getCount());
        assertEquals("机构2", rowText(h, 10, R.id.company_name_view));
        assertEquals("机构1", rowText(h, 11, R.id.company_name_view));
        // 12 rows is fewer than two full pages of 10, so the footer reports nothing more.
        assertEquals(PullToRefreshSwipeMenuListView.FooterView.STATE_NO_MORE, h.getmFooterView().getState());
    }

    @Test
    public void orderAQuotaForNextMonthWithAutoRenew() {
        login();
        ServiceVO sms = goods("function").get(0);
        // 1000 条 already paid for this month: only larger quotas can be chosen for it
        server.db().insert("good_orders", Db.record("agency_id", 11L, "good_id", Long.valueOf(sms.getId()), "count", 1000L,
                "pay_status", 2, "month", new SimpleDateFormat("yyyy-MM").format(new Date())));
        BuyCFActivity buy = launch(BuyCFActivity.class, new Intent().putExtra("engName", "function")
                .putExtra("isloaddetail", true).putExtra("servicesVO", sms));
        waitFor(() -> buy.findViewById(R.id.activity_buy_cf).getVisibility() == View.VISIBLE);
        ViewGroup choices = (ViewGroup) ((ViewGroup) buy.findViewById(R.id.select_num_content_view)).getChildAt(0);
        assertEquals(4, choices.getChildCount());
        // The first choice is not larger than the 1000 already paid.
        choices.getChildAt(0).performClick();
        assertEquals("选择数据不能小于等于当前数!", waitForToast());

        // Switching the data type rebuilds the choices, so the choices view is looked up again.
        buy.selectedDataTypeAction(buy.findViewById(R.id.cy_content_selected_view));
        choices = (ViewGroup) ((ViewGroup) buy.findViewById(R.id.select_num_content_view)).getChildAt(0);
        choices.getChildAt(1).performClick();
        assertEquals("90 U币", text(buy, R.id.ub_count_view));
        // Turns renewal on, which gives renew 2 below.
        buy.switchAction(null);
        buy.toCommintAction(null);

        Intent pay = waitForStarted(buy);
        assertEquals(PayWithUBActivity.class.getName(), pay.getComponent().getClassName());
        ServiceVO order = (ServiceVO) pay.getSerializableExtra("serviceVO");
        // The order's quantity carries the price in coins, 90, while the stored row keeps count
        // 1000, effect_time 1 and unpaid status 1.
        assertEquals(90, order.getQuantity().intValue());
        assertEquals(2, order.getRenew().intValue());
        Map<String, Object> stored = server.db().byId("good_orders", order.getId());
        assertEquals(1000L, stored.get("count"));
        assertEquals(1, stored.get("effect_time"));
        assertEquals(1, stored.get("pay_status"));

        // a service: only the period to choose
        BuyCFActivity domain = launch(BuyCFActivity.class, new Intent().putExtra("engName", "server")
                .putExtra("isloaddetail", true).putExtra("servicesVO", goods("server").get(0)));
        waitFor(() -> domain.findViewById(R.id.activity_buy_cf).getVisibility() == View.VISIBLE);
        // A service good has no auto-renew row.
        assertEquals(View.GONE, domain.findViewById(R.id.zdxf_content_view).getVisibility());
        choices = (ViewGroup) ((ViewGroup) domain.findViewById(R.id.select_num_content_view)).getChildAt(0);
        assertEquals("3个月", ((TextView) ((ViewGroup) choices.getChildAt(1)).getChildAt(0)).getText().toString());
        choices.getChildAt(1).performClick();
        domain.toCommintAction(null);
        ServiceVO service = (ServiceVO) waitForStarted(domain).getSerializableExtra("serviceVO");
        assertEquals(80, service.getQuantity().intValue());
        // Server-group goods are stored with good_type ser.
        assertEquals("ser", server.db().byId("good_orders", service.getId()).get("good_type"));
    }

    /** 定制中心 → 短信通知 → 立即购买, from the home screen. */
    private static BuyCFActivity buySms(HomeActivity home) {
        // Relies on waitFor rather than idling the looper for the tab's groups to load.
        tap(home, R.id.item_dzzx);
        ListView groups = (ListView) home.findViewById(R.id.custom_item_view);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        ((GridView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.dzfv_content_view)).performItemClick(null, 0, 0);
        CFDetailActivity detail = launch(CFDetailActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> detail.findViewById(R.id.cfdetail_content_view).getVisibility() == View.VISIBLE);
        detail.toBuyAction(null);
        return launch(BuyCFActivity.class, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aSecondOrderShowsThePriceOfTheChoiceItPreselects() {
        HomeActivity home = ManagerTabTest.homeFromLauncher("13800000001", null);
        BuyCFActivity first = buySms(home);
        ((ViewGroup) ((ViewGroup) first.findViewById(R.id.select_num_content_view)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("90 U币", text(first, R.id.ub_count_view));
        first.toCommintAction(null);
        // The password is written straight into the wallet before paying.
        wallet().put("pay_password", "135790");
        PayWithUBActivity pay = openPay((ServiceVO) waitForStarted(first).getSerializableExtra("serviceVO"));
        enterPwd(pay, "135790");
        assertEquals("支付成功!", toast());
        assertEquals(MyServiceActivity.class.getName(), waitForStarted(pay).getComponent().getClassName());

        // 1000 条 bought: 3000 条 is preselected, with its own price
        BuyCFActivity second = buySms(home);
        // After 1000 was bought, 3000 is preselected and both price fields show its 250.
        assertEquals("250 U币", text(second, R.id.now_price_view));
        assertEquals("250 U币", text(second, R.id.ub_count_view));
        second.toCommintAction(null);
        assertEquals(250, ((ServiceVO) waitForStarted(second).getSerializableExtra("serviceVO")).getQuantity().intValue());
    }

    @Test
    public void payWithCoinsNeedsAPayPasswordTheRightOneAndEnoughCoins() {
        login();
        ServiceVO order = order(goods("function").get(0).getId(), 500, 1, 50);
        PayWithUBActivity pay = openPay(order);
        // The seeded wallet holds 200 coins.
        assertEquals("200 U币", text(pay, R.id.my_ub_count_view));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.buy_pay_view).getVisibility());

        // no pay password yet: the creator is offered to set one
        pay.toBuyAndPayAction(null);
        tapDialogButton("去设置");
        assertEquals(PayPwdManagerActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        wallet().put("pay_password", "135790");
        // A wrong password fails; then the right one with only 20 coins fails too, and the order
        // stays unpaid.
        enterPwd(pay, "135791");
        assertEquals("支付失败!", toast());
        wallet().put("coin", 20);
        enterPwd(pay, "135790");
        assertEquals("支付失败!", toast());
        assertEquals(1, server.db().byId("good_orders", order.getId()).get("pay_status"));

        wallet().put("coin", 200);
        enterPwd(pay, "135790");
        assertEquals("支付成功!", toast());
        Intent mine = waitForStarted(pay);
        assertEquals(MyServiceActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(1, mine.getIntExtra("selectedIndex", 0));
        assertTrue(mine.getBooleanExtra("toHome", false));
        // 200 minus the 50 paid leaves 150, and the purchase adds a fourth log to the three
        // seeded.
        assertEquals(150L, wallet().get("coin"));
        assertEquals(2, server.db().byId("good_orders", order.getId()).get("pay_status"));
        assertEquals(4, server.db().findAll("good_logs", "good_id", order.getGood_id()).size());

        // 250 U币 is more than the 150 left: no pay button, the shortfall and recharge instead
        PayWithUBActivity more = openPay(order(goods("function").get(0).getId(), 3000, 1, 250));
        assertEquals(View.GONE, more.findViewById(R.id.buy_pay_view).getVisibility());
        assertEquals("100 U币", text(more, R.id.cz_ub_count_view));
        more.toCZAction(null);
        assertEquals(UBActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myServicesPayAnUnpaidOneCancelAutoRenewAndGoBackToTheShopTab() {
        login();
        String smsId = goods("function").get(0).getId();
        ServiceVO unpaid = order(smsId, 500, 1, 50);
        ServiceVO renewing = order(goods("function").get(1).getId(), 10, 2, 100);
        // Marked paid directly so it lands on the bought page with renew 2.
        server.db().byId("good_orders", renewing.getId()).put("pay_status", 2);
        // Home exists first so that going back from My Services can return to it.
        HomeActivity home = launch(HomeActivity.class);

        MyServiceActivity mine = launch(MyServiceActivity.class, new Intent().putExtra("selectedIndex", 1).putExtra("toHome", true));
        ViewPager pager = (ViewPager) mine.findViewById(R.id.services_page_view);
        // selectedIndex 1 opens on the bought page.
        assertEquals(1, pager.getCurrentItem());
        ListView toPay = page(pager, 0);
        ListView bought = page(pager, 1);
        waitFor(() -> rows(toPay).getCount() == 1 && rows(bought).getCount() == 1);

        rows(toPay).getView(0, null, toPay).findViewById(R.id.pay_view).performClick();
        Intent pay = shadowOf(mine).getNextStartedActivity();
        assertEquals(PayWithUBActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid.getId(), ((ServiceVO) pay.getSerializableExtra("serviceVO")).getId());

        assertEquals("续费方式:到期自动续费", rowText(bought, 0, R.id.pay_type_view));
        rows(bought).getView(0, null, bought).findViewById(R.id.cannel_auto_view).performClick();
        // Cancelling auto-renew updates the row asynchronously and stores renew 1.
        waitFor(() -> "续费方式:到期不自动续费".equals(rowText(bought, 0, R.id.pay_type_view)));
        assertEquals(View.GONE, rows(bought).getView(0, null, bought).findViewById(R.id.cannel_auto_view).getVisibility());
        assertEquals(1, server.db().byId("good_orders", renewing.getId()).get("renew"));

        mine.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_left).performClick();
        Intent back = shadowOf(mine).getNextStartedActivity();
        // With toHome set, the left button starts home by action with CLEAR_TOP; after idling, the
        // existing home shows the shop tab.
        assertEquals("com.belravia.organization.pages.HomeActivity", back.getAction());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.item_dzzx).isSelected());
        assertTrue(home.getCustomCenterFragment().isVisible());
    }
}
