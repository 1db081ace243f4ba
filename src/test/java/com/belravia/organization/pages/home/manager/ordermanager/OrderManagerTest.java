/*
 * Tests the order review screens under Robolectric: a login runs before each test, then openList
 * opens one entry of the review menu and launches the list activity that the click started. It
 * then waits until the list holds the expected number of orders and has drawn rows. count and rows
 * both read the same list view: count leaves out header and footer views, and rows keeps only
 * children that contain an order-id view. Each test acts on those rows and then checks both the
 * screen and the backend "orders" table through order, so every step is confirmed on the screen
 * and in storage.
 */
package com.belravia.organization.pages.home.manager.ordermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderManagerTest extends AppTestBase {

    @Before
    public void logIn() {
        // Runs before each test, so every screen below is opened by a logged-in user.
        login();
    }

    /** The order list for tile 401's item 1 (to review) or 2 (reviewed), loaded. */
    private static BaseOrderListActivity openList(int item, int rows) {
        OrderManagerMainActivity main = launch(OrderManagerMainActivity.class);
        ListView items = (ListView) main.findViewById(R.id.item_listview);
        // item is one-based but list positions are zero-based, so item 2 clicks position 1.
        items.performItemClick(null, item - 1, item - 1);
        // The click only records the started intent on the shadow; the test checks its target
        // class and then launches that activity itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseOrderListActivity.class.getName(), started.getComponent().getClassName());
        BaseOrderListActivity list = launch(BaseOrderListActivity.class, started);
        // The list is built 100 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Both conditions are needed, because the adapter can reach the right count before any row
        // is laid out, and row() reads laid-out children; openList(1, 3) waits for three orders
        // and at least one drawn row.
        waitFor(() -> count(list) == rows && !rows(list).isEmpty());
        return list;
    }

    /** How many orders the list holds. */
    private static int count(BaseOrderListActivity list) {
        ListView view = (ListView) list.findViewById(com.belravia.baselibs.R.id.listview_item);
        // Returns -1 while no adapter is set, so a wait for zero or more orders cannot pass before
        // the list is built; an adapter with 5 entries, one header and one footer counts 3.
        return view.getAdapter() == null ? -1
                : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** The order rows the list shows, top down. */
    private static List<View> rows(BaseOrderListActivity list) {
        ListView view = (ListView) list.findViewById(com.belravia.baselibs.R.id.listview_item);
        List<View> rows = new ArrayList<>();
        // Only children currently laid out are scanned, so this holds the drawn rows, not every
        // order; children without an order-id view, such as headers or footers, are skipped.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).findViewById(R.id.order_id_view) != null) {
                rows.add(view.getChildAt(i));
            }
        }
        return rows;
    }

    private static View row(BaseOrderListActivity list, int position) {
        // position indexes drawn rows, so this throws if fewer rows are on screen.
        return rows(list).get(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Map<String, Object> order(String number) {
        // Reads the first record whose agencyorder_id matches, and is called again after each
        // action so the state is seen after the request has run.
        return server.db().findFirst("orders", "agencyorder_id", number);
    }

    @Test
    public void approveAndRejectWithTypedReasonMoveOrdersToTheReviewedList() {
        // Opens the pending list, which starts with three orders.
        BaseOrderListActivity list = openList(1, 3);
        assertEquals("待审核订单", text(list.getActionBar().getCustomView(), R.id.action_bar_title));
        View first = row(list, 0);
        assertEquals("DD202403070003", text(first, R.id.order_id_view));
        assertEquals("共1个班课，小计￥2200", text(first, R.id.des_view));

        // Approving goes through a confirm dialog; after it the list drops to two, and the order's
        // check_status becomes 2 with the reviewer's name stored.
        first.findViewById(R.id.pass_view).performClick();
        tapDialogButton("确定");
        waitFor(() -> count(list) == 2);
        assertEquals(2, ((Number) order("DD202403070003").get("check_status")).intValue());
        assertEquals("张明", order("DD202403070003").get("check_username"));

        // Reject the next one with "其它原因" and a typed reason.
        waitFor(() -> text(row(list, 0), R.id.order_id_view).equals("DD202403060002"));
        row(list, 0).findViewById(R.id.unpass_view).performClick();
        ListView reasons = (ListView) list.findViewById(R.id.selected_item_listview);
        // Position 3 is the option that shows the free-text reason field, which is checked as
        // visible next.
        reasons.performItemClick(null, 3, 3);
        EditText other = (EditText) list.findViewById(R.id.other_reson_view);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.setText("学员年龄不符合班课要求");
        list.findViewById(R.id.submmit_view).performClick();
        waitFor(() -> count(list) == 1);
        assertEquals(3, ((Number) order("DD202403060002").get("check_status")).intValue());
        assertEquals("学员年龄不符合班课要求", order("DD202403060002").get("check_reason"));
        // The submit view disappearing shows that the reject panel closed once the request
        // succeeded.
        assertNull(list.findViewById(R.id.submmit_view));

        // The reviewed list now holds four orders, with the rejected one on top and the approved
        // one below it.
        BaseOrderListActivity reviewed = openList(2, 4);
        View rejected = row(reviewed, 0);
        assertEquals("DD202403060002", text(rejected, R.id.order_id_view));
        assertEquals("审核不通过", text(rejected, R.id.cl_state_view));
        assertEquals("原因: 学员年龄不符合班课要求", text(rejected, R.id.reason_state_view));
        assertEquals("审核通过", text(row(reviewed, 1), R.id.cl_state_view));
    }

    @Test
    public void rejectWithOtherReasonButNoTextSendsNothing() {
        BaseOrderListActivity list = openList(1, 3);
        row(list, 0).findViewById(R.id.unpass_view).performClick();
        ((ListView) list.findViewById(R.id.selected_item_listview)).performItemClick(null, 3, 3);
        list.findViewById(R.id.submmit_view).performClick();
        // Nothing to wait for: give a request, were one sent, time to come back.
        long end = System.currentTimeMillis() + 500;
        // Waits on wall-clock time, because when no request is sent nothing on screen changes to
        // wait for.
        waitFor(() -> System.currentTimeMillis() > end);

        // The panel stays open, the list keeps three orders and the stored status stays 1, so the
        // empty reason was not sent.
        assertNotNull(list.findViewById(R.id.submmit_view));
        assertEquals(3, count(list));
        assertEquals(1, ((Number) order("DD202403070003").get("check_status")).intValue());
    }

    @Test
    public void orderDetailShowsTheOrderAndItsLog() {
        // In a fresh test the reviewed list holds only two orders; the four in the first test
        // include the two it had just reviewed.
        BaseOrderListActivity reviewed = openList(2, 2);
        View rejected = row(reviewed, 1);
        assertEquals("DD202402280005", text(rejected, R.id.order_id_view));
        rejected.performClick();
        Intent started = shadowOf(reviewed).getNextStartedActivity();
        // Clicking the row starts the detail screen, which the test launches from the recorded
        // intent.
        OrderDetailActivity detail = launch(OrderDetailActivity.class, started);

        assertEquals("DD202402280005", text(detail.getWindow().getDecorView(), R.id.order_id_view));
        assertEquals("孙浩然", text(detail.getWindow().getDecorView(), R.id.username_view));
        assertEquals("13911110005", text(detail.getWindow().getDecorView(), R.id.userphone_view));
        assertEquals("共1个班课，合计：", text(detail.getWindow().getDecorView(), R.id.item_des_view));
        assertEquals(" ￥1200", text(detail.getWindow().getDecorView(), R.id.prices_view));
        ListView courses = (ListView) detail.findViewById(R.id.list_view);
        assertEquals(1, courses.getAdapter().getCount());
        ListView log = (ListView) detail.findViewById(R.id.log_listview);
        assertEquals(2, log.getAdapter().getCount());
        // The adapter already reports two log entries, but getChildAt needs both rows laid out
        // first.
        waitFor(() -> log.getChildCount() == 2);
        View last = log.getChildAt(1);
        assertEquals("审核不通过", text(last, R.id.state_view));
        assertEquals("班课人数已满", text(last, R.id.des_view));
    }
}
