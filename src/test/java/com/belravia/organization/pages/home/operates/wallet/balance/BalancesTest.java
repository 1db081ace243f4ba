/*
 * Tests the cash balance screen, its history and detail screens, and the withdrawal and recharge
 * flows. Each screen is launched from the intent the previous one recorded, and the checks compare
 * screen text with the wallets, balance_logs and recharge_orders records of the test server.
 * List-row helpers come from UBTest and home-tile helpers from ManagerTabTest. The plain login's
 * wallet belongs to agency 11, the record the assertions read and change.
 */
package com.belravia.organization.pages.home.operates.wallet.balance;

import static com.belravia.organization.pages.home.ManagerTabTest.homeFromLauncher;
import static com.belravia.organization.pages.home.ManagerTabTest.tapTile;
import static com.belravia.organization.pages.home.ManagerTabTest.tiles;
import static com.belravia.organization.pages.home.operates.wallet.ub.UBTest.clickRow;
import static com.belravia.organization.pages.home.operates.wallet.ub.UBTest.rowText;
import static com.belravia.organization.pages.home.operates.wallet.ub.UBTest.rows;
import static com.belravia.organization.pages.home.operates.wallet.ub.UBTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belravia.baselibs.libs.pays.alipay.AlipayResultActivity;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.home.operates.wallet.acountmanager.AcountTypeListActivity;
import com.belravia.organization.pages.home.operates.wallet.acountmanager.BankListActivity;
import com.belravia.organization.pages.home.operates.wallet.ub.FAQActivity;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class BalancesTest extends AppTestBase {

    /** Picks a row on the account-type screen that the withdrawal screen opens for its result. */
    private static void pickAccountType(BalancesWithdrawalsActivity tx, int row) {
        // Starts the account-type chooser, taps the row given by view id rather than by position,
        // and delivers the chooser's result intent back to the withdrawal screen through
        // receiveResult.
        tx.selectedAcountTypeAction(null);
        Intent toTypes = shadowOf(tx).getNextStartedActivity();
        AcountTypeListActivity types = launch(AcountTypeListActivity.class, toTypes);
        tap(types, row);
        shadowOf(tx).receiveResult(toTypes, Activity.RESULT_OK, shadowOf(types).getResultIntent());
    }

    @Test
    public void balanceShowsRecentChangesEachOpeningItsOwnDetail() {
        login();
        // The balance text comes straight from the "balances" extra and is shown unchanged.
        BalancesActivity balances = launch(BalancesActivity.class, new Intent().putExtra("balances", "1280.50"));
        assertEquals("1280.50", text(balances, R.id.ye_view));
        ListView list = (ListView) balances.findViewById(R.id.ye_histroy_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // newest first: the withdrawal of 2024-03-02
        assertEquals("提现", rowText(list, 0, R.id.xf_title_view));
        assertEquals("-200.00元", rowText(list, 0, R.id.xf_num_view));
        // Each row opens the detail screen for its own kind: the withdrawal at row 0 opens
        // WithdrawalsDetailActivity and the recharge at row 1 opens RechargeDetailActivity, with a
        // signed amount and a 元 suffix.
        clickRow(list, 0);
        WithdrawalsDetailActivity out = launch(WithdrawalsDetailActivity.class, shadowOf(balances).getNextStartedActivity());
        assertEquals("-200.00元", text(out, R.id.count_view));
        assertEquals("中国银行 6222020200001234 张明", text(out, R.id.account_view));
        clickRow(list, 1);
        RechargeDetailActivity in = launch(RechargeDetailActivity.class, shadowOf(balances).getNextStartedActivity());
        assertEquals("+480.50元", text(in, R.id.count_view));
        assertEquals("微信", text(in, R.id.account_view));

        balances.toYEHistoryAction(new View(balances));
        BalancesHistroyListActivity history = launch(BalancesHistroyListActivity.class, shadowOf(balances).getNextStartedActivity());
        ListView all = (ListView) history.findViewById(R.id.ub_histroy_listview);
        // rows() leaves out the pull header and footer, so the count of 3 and row index 2 refer to
        // data rows only.
        waitFor(() -> rows(all).getCount() == 3);
        assertEquals("充值", rowText(all, 2, R.id.xf_title_view));

        // The explanation action opens the FAQ screen that the coin wallet uses too.
        balances.toYESMAction(new View(balances));
        assertEquals(FAQActivity.class.getName(), shadowOf(balances).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFundsTileOpensTheBalanceWhoseRecentChangesShowAWithdrawalOnReturn() {
        HomeActivity home = homeFromLauncher("13800000001", null);
        // The server balance is changed before the tile is tapped, so the displayed 1500.00 shows
        // that the value reaches the screen through the tile's path.
        server.db().findFirst("wallets", "agency_id", 11L).put("balances", "1500.00");
        tapTile(tiles(home), "资金");
        // The screen is built through a controller from the intent the home screen started, so the
        // test can later drive its lifecycle by hand.
        ActivityController<BalancesActivity> controller = Robolectric.buildActivity(BalancesActivity.class, waitForStarted(home)).setup();
        BalancesActivity balances = controller.get();
        assertEquals("1500.00", text(balances, R.id.ye_view));
        ListView list = (ListView) balances.findViewById(R.id.ye_histroy_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);

        balances.toTXAction(new View(balances));
        // Pausing and stopping mimic the withdrawal screen covering the balance screen; restart
        // and resume afterwards bring it back to the front.
        controller.pause().stop();
        BalancesWithdrawalsActivity tx = launch(BalancesWithdrawalsActivity.class, shadowOf(balances).getNextStartedActivity());
        pickAccountType(tx, R.id.zhb_content_view);
        type(tx, R.id.tx_je_view, "120");
        type(tx, R.id.account_view, "zm@example.com");
        type(tx, R.id.account_name_view, "张明");
        tx.doTXAction(null);
        waitFor(tx::isFinishing);

        controller.restart().resume();
        // On its return the balance screen reloads its list, which grows from 3 rows to 4 with the
        // new -120.00元 entry first.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("-120.00元", rowText(list, 0, R.id.xf_num_view));
    }

    @Test
    public void withdrawToABankCardTakesItFromTheBalance() {
        login();
        BalancesActivity balances = launch(BalancesActivity.class, new Intent().putExtra("balances", "1280.50"));
        balances.toTXAction(new View(balances));
        BalancesWithdrawalsActivity tx = launch(BalancesWithdrawalsActivity.class, shadowOf(balances).getNextStartedActivity());

        // Choosing the yhk_content_view row sets the type text to 银行卡 and reveals the bank
        // section.
        pickAccountType(tx, R.id.yhk_content_view);
        assertEquals("银行卡", text(tx, R.id.acount_type_view));
        assertEquals(View.VISIBLE, tx.findViewById(R.id.bank_content_view).getVisibility());

        tx.selectedBankAction(null);
        Intent toBanks = shadowOf(tx).getNextStartedActivity();
        BankListActivity banks = launch(BankListActivity.class, toBanks);
        // Position 3 of the bank list comes back as 中国银行.
        clickRow((ListView) banks.findViewById(R.id.bank_list_view), 3);
        shadowOf(tx).receiveResult(toBanks, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("中国银行", text(tx, R.id.bank_name_view));

        type(tx, R.id.tx_je_view, "2000");
        tx.doTXAction(null);
        // With an amount but no account or name, the missing-details toast comes before any
        // balance check.
        assertEquals("请填写收款账号和姓名", waitForToast());
        type(tx, R.id.account_view, "6222020200005678");
        type(tx, R.id.account_name_view, "张明");
        // Clearing the toasts keeps the earlier message from satisfying the next toast check.
        ShadowToast.reset();
        tx.doTXAction(null);
        // 2000 is more than the 1280.50 balance, so the request is refused and the screen stays
        // open.
        assertEquals("余额不足", waitForToast());
        assertFalse(tx.isFinishing());

        type(tx, R.id.tx_je_view, "300");
        tx.doTXAction(null);
        waitFor(tx::isFinishing);
        assertEquals("提现申请已提交", waitForToast());
        // 1280.50 - 300 = 980.50 is written to the server wallet.
        assertEquals("980.50", server.db().findFirst("wallets", "agency_id", 11L).get("balances"));
        List<Map<String, Object>> logs = server.db().findAll("balance_logs", "agency_id", 11L);
        // The newest log is the last one in the list, and its account joins bank name, card number
        // and holder with spaces.
        assertEquals("中国银行 6222020200005678 张明", logs.get(logs.size() - 1).get("account"));
    }

    @Test
    public void rechargeSendsTheTypedAmountAndStaysUnpaid() {
        login();
        BalancesActivity balances = launch(BalancesActivity.class, new Intent().putExtra("balances", "1280.50"));
        balances.toCZAction(new View(balances));
        BalancesRechargeActivity cz = launch(BalancesRechargeActivity.class, shadowOf(balances).getNextStartedActivity());
        assertEquals("启航教育", text(cz, R.id.brand_name_view));
        // With no amount typed, recharge stops at the prompt toast.
        cz.doCZAction(new View(cz));
        assertEquals("请输入充值金额", waitForToast());

        ShadowToast.reset();
        type(cz, R.id.cz_je_view, "50.5");
        // Choosing WeChat ends in the toast asking for the WeChat client to be installed.
        cz.wxAction(new View(cz));
        cz.doCZAction(new View(cz));
        assertEquals("请去安装最新的微信客户端!", waitForToast());

        cz.zfbAction(new View(cz));
        cz.doCZAction(new View(cz));
        // Choosing Alipay starts a result screen and finishes the recharge screen, and that result
        // screen reports the payment as failed.
        Intent result = waitForStarted(cz);
        assertTrue(cz.isFinishing());
        AlipayResultActivity shown = launch(AlipayResultActivity.class, result);
        assertEquals("支付失败", text(shown, R.id.pay_reson_tag_view));

        List<Map<String, Object>> orders = server.db().table("recharge_orders");
        // Two orders exist, one for each payment attempt. The second is the Alipay one: the typed
        // 50.5 is stored as "50.50" with pay_status 1, and the balance stays at 1280.50.
        assertEquals(2, orders.size());
        assertEquals("50.50", orders.get(1).get("money"));
        assertEquals("alipay", orders.get(1).get("pay_type"));
        assertEquals(1, orders.get(1).get("pay_status"));
        assertEquals("1280.50", server.db().findFirst("wallets", "agency_id", 11L).get("balances"));
    }
}
