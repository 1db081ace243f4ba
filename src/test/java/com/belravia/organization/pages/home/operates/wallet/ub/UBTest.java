/*
 * Tests the coin wallet screen: its log and detail screens, its FAQ list, and recharge through
 * Alipay and WeChat, checked against screen text and the test server's recharge_orders and wallets
 * records. The public static helpers for reading text, unwrapping list rows and clicking rows are
 * also imported by other tests. open() logs in and launches the screen with a count of 0. It then
 * waits until the server's value of 200 is shown.
 */
package com.belravia.organization.pages.home.operates.wallet.ub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.libs.pays.alipay.AlipayResultActivity;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;
import com.dradeno.agency.wxapi.WXPayEntryActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

public class UBTest extends AppTestBase {

    /** As manager tile 502 opens it. */
    private static UBActivity open() {
        login();
        UBActivity ub = launch(UBActivity.class, new Intent().putExtra("coins", 0));
        // The extra carries 0, so seeing "200" proves the count was reloaded from the backend.
        waitFor(() -> "200".equals(text(ub, R.id.ub_count_view)));
        return ub;
    }

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list's own rows (without the pull header/footer). */
    public static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers;
        // unwrapping makes row indexes count data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    public static String rowText(ListView list, int row, int id) {
        View v = rows(list).getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void clickRow(ListView list, int row) {
        // performItemClick positions include header views, so the header count is added to turn a
        // data row into a list position; the same number is passed as the id.
        int pos = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    @Test
    public void coinLogOpensItsDetailAndFaqOpensAnAnswer() {
        UBActivity ub = open();

        ub.toUBHistoryAction(null);
        UBHistroyListActivity history = launch(UBHistroyListActivity.class, shadowOf(ub).getNextStartedActivity());
        // Runs main-looper tasks posted with delays of up to 200 ms so the history load can start
        // before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView list = (ListView) history.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 3);
        assertEquals("消费", rowText(list, 0, R.id.xf_title_view));
        // The list row puts two spaces before U币 while the detail screen puts one; the exact
        // spacing is part of what is checked.
        assertEquals("-300  U币", rowText(list, 0, R.id.xf_num_view));
        clickRow(list, 0);
        UBDetailActivity detail = launch(UBDetailActivity.class, shadowOf(history).getNextStartedActivity());
        assertEquals("-300 U币", text(detail, R.id.count_view));
        assertEquals("购买 短信通知 1000 条", text(detail, R.id.content_view));

        ub.toFAQAction(null);
        FAQActivity faq = launch(FAQActivity.class, shadowOf(ub).getNextStartedActivity());
        ListView faqs = (ListView) faq.findViewById(R.id.qaf_list_view);
        waitFor(() -> faqs.getAdapter().getCount() == 3);
        clickRow(faqs, 1);
        FAQADetailctivity answer = launch(FAQADetailctivity.class, shadowOf(faq).getNextStartedActivity());
        // The question from row 1 becomes both the action-bar title and the body title of the
        // answer screen.
        assertEquals("如何充值U币？", ((TextView) answer.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals("如何充值U币？", text(answer, R.id.faq_title_view));
    }

    @Test
    public void alipayRechargeShowsTheUnpaidResultAndKeepsTheCoins() {
        UBActivity ub = open();
        ub.doCZAction(null);
        // Recharge with no coin amount typed stops at the prompt toast.
        assertEquals("请输入充值的U币数量", waitForToast());

        type(ub, R.id.cz_ub_num_view, "100");
        ub.doCZAction(null);
        Intent result = waitForStarted(ub);
        assertEquals(AlipayResultActivity.class.getName(), result.getComponent().getClassName());
        // The default of true means a missing "isFlag" extra would fail this check; the
        // failed-payment result must set it to false.
        assertFalse(result.getBooleanExtra("isFlag", true));
        AlipayResultActivity shown = launch(AlipayResultActivity.class, result);
        assertEquals("支付失败", text(shown, R.id.pay_reson_tag_view));
        assertEquals("失败原因：用户中途取消", text(shown, R.id.pay_fail_reson_view));

        Map<String, Object> order = server.db().table("recharge_orders").get(0);
        // The order stores the coin amount as a long 100 and pay_status as the int 1, while the
        // wallet keeps 200 coins.
        assertEquals(100L, order.get("coin"));
        assertEquals("alipay", order.get("pay_type"));
        assertEquals(1, order.get("pay_status"));
        assertEquals(200, server.db().findFirst("wallets", "agency_id", 11L).get("coin"));
    }

    @Test
    public void wechatRechargeNeedsWeChatAndItsReturnReloadsTheCoins() {
        UBActivity ub = open();
        ub.wxAction(null);
        type(ub, R.id.cz_ub_num_view, "50");
        ub.doCZAction(null);
        assertEquals("请去安装最新的微信客户端!", waitForToast());
        // The order is recorded as wxpay even though the flow stopped at the install toast.
        assertEquals("wxpay", server.db().table("recharge_orders").get(0).get("pay_type"));

        // WeChat opens its result screen; on return the coin screen asks the backend again
        server.db().findFirst("wallets", "agency_id", 11L).put("coin", 250);
        // WXPayEntryActivity is launched with an empty intent, and only its doReturnAction is
        // called before the coin screen shows 250.
        WXPayEntryActivity wx = launch(WXPayEntryActivity.class, new Intent());
        wx.doReturnAction(null);
        waitFor(() -> "250".equals(text(ub, R.id.ub_count_view)));
    }
}
