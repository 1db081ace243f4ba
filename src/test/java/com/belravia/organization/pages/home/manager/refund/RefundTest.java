/*
 * Tests refund auditing with native graphics, so pictures decode and measure with their real
 * sizes. openList opens one entry of the refund menu, launches the list and waits until the count
 * (adapter entries minus headers and footers) and the drawn rows match. From a list row, tapAudit
 * opens the audit screen and the detail button opens the detail screen. The tests fill in an
 * amount, an opinion through the shared input screen and pictures through a faked picker result.
 * Results are then checked in the "refunds" table, looked up by applicant phone, and in the
 * server's file store. settle waits a fixed half second where no screen change marks the end of a
 * request.
 */
package com.belravia.organization.pages.home.manager.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.bases.PicScreensTest;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefundTest extends AppTestBase {

    @Before
    public void logIn() {
        login();
    }

    /** The refund list behind tile 406's item 1 (to audit) or 2 (audited), loaded. */
    private static RefundListActivity openList(int item, int rows) {
        RefundActivity main = launch(RefundActivity.class);
        ((ListView) main.findViewById(R.id.item_listview)).performItemClick(null, item - 1, item - 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RefundListActivity.class.getName(), started.getComponent().getClassName());
        RefundListActivity list = launch(RefundListActivity.class, started);
        // The list is built 100 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> count(list) == rows && !rows(list).isEmpty());
        return list;
    }

    private static int count(RefundListActivity list) {
        ListView view = (ListView) list.findViewById(com.belravia.baselibs.R.id.listview_item);
        // Returns -1 while no adapter is set; otherwise adapter entries minus header and footer
        // views, e.g. 4 entries with one of each gives 2.
        return view.getAdapter() == null ? -1
                : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    private static List<View> rows(RefundListActivity list) {
        ListView view = (ListView) list.findViewById(com.belravia.baselibs.R.id.listview_item);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Keeps only laid-out children that contain a refund-number view, which leaves out
            // headers and footers.
            if (view.getChildAt(i).findViewById(R.id.refund_num_view) != null) {
                rows.add(view.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the activity's whole window by starting from its decor view.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static Map<String, Object> refundOf(String phone) {
        // Uses the applicant phone to pick out a refund, since each seeded request in these tests
        // has a different phone.
        return server.db().findFirst("refunds", "apply_phone", phone);
    }

    /** The audit button of the newest refund to audit: what the list starts. */
    private static Intent tapAudit(RefundListActivity list) {
        // Row 0 is the newest refund waiting for audit, and its refund button starts the audit
        // screen.
        rows(list).get(0).findViewById(R.id.refund_view).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ManagerRefundActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The picture grid's last cell: "add". */
    private static View addCell(ManagerRefundActivity audit) {
        // The upload view's first child is the grid; its last row's last cell is the add cell,
        // which is the only cell while no picture is chosen.
        ViewGroup grid = (ViewGroup) ((ViewGroup) audit.findViewById(R.id.upload_pics_view)).getChildAt(0);
        ViewGroup row = (ViewGroup) grid.getChildAt(grid.getChildCount() - 1);
        return row.getChildAt(row.getChildCount() - 1);
    }

    /** Lets the backend answer for half a second (the screen shows nothing while it waits). */
    private static void settle() {
        // Counts wall-clock time rather than looper time, so backend replies have real time to
        // arrive.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void typeAmount(ManagerRefundActivity audit, String amount) {
        ((InputItemView) audit.findViewById(R.id.rkje_view)).getValueView(EditText.class).setText(amount);
    }

    @Test
    public void refundListsShowRequestsAndDialTheApplicant() {
        RefundListActivity list = openList(1, 2);
        View newest = rows(list).get(0);
        // The number line is the label, two spaces and the stored record id.
        assertEquals("退款编号  " + refundOf("13922220002").get("id"), text(newest, R.id.refund_num_view));
        assertEquals("待审核", text(newest, R.id.state_name_view));
        assertEquals("小学奥数提高班", text(newest, R.id.name_view));
        assertEquals("周先生 13922220002", text(newest, R.id.user_phone_view));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tksh_content_view).getVisibility());

        // The call button dials without calling: it starts ACTION_DIAL with a tel: URI of the
        // applicant's phone.
        newest.findViewById(R.id.call_tel_view).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13922220002", dial.getDataString());

        // The audited list also has two rows; the first approved a refund of 600 out of 860 paid.
        RefundListActivity audited = openList(2, 2);
        View passed = rows(audited).get(0);
        assertEquals("商家审核通过", text(passed, R.id.state_name_view));
        assertEquals("￥600", text(passed, R.id.refund_money_view));
        assertEquals("￥860", text(passed, R.id.pay_money_view));
        assertEquals(View.VISIBLE, passed.findViewById(R.id.ckxq_content_view).getVisibility());
    }

    @Test
    public void approveRefundWithAmountOpinionAndPicture() throws Exception {
        RefundListActivity list = openList(1, 2);
        Intent started = tapAudit(list);
        ManagerRefundActivity audit = launch(ManagerRefundActivity.class, started);
        assertEquals("￥800", text(audit, R.id.refund_money_view));
        // 700 is below the 800 requested, so it is accepted; the next test tries 900.
        typeAmount(audit, "700");

        audit.findViewById(R.id.shyj_view).performClick();
        BaseInputActivity input = launch(BaseInputActivity.class, shadowOf(audit).getNextStartedActivity());
        ((EditText) input.findViewById(R.id.input_editText)).setText("试听后退款，扣除一次课时费");
        // The opinion is typed on the shared input screen and saved with the right action bar
        // button.
        input.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();

        // A picture from the album: the grid's add cell, then the multi-picker's result.
        File picked = new File(audit.getCacheDir(), "proof.png");
        // Writes a 60 by 40 PNG into the cache, so the faked picker result points at a real file.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        addCell(audit).performClick();
        tap(audit, R.id.select_file_view);
        Intent selector = shadowOf(audit).getNextStartedActivity();
        // The picker's result is faked as an OK intent whose "selector_results" list holds the
        // file path.
        shadowOf(audit).receiveResult(selector, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selector_results", new ArrayList<>(Collections.singletonList(picked.getPath()))));
        // Waits until the audit screen has taken in the picked file.
        waitFor(() -> audit.getFiles().size() == 1);

        audit.passAction(null);
        waitFor(audit::isFinishing);
        // Passing finishes the screen with RESULT_OK after storing status 2, the amount, the
        // opinion, the auditor and one picture URL.
        assertEquals(Activity.RESULT_OK, shadowOf(audit).getResultCode());
        Map<String, Object> refund = refundOf("13922220002");
        assertEquals(2, ((Number) refund.get("status")).intValue());
        assertEquals("700", refund.get("refund_money"));
        assertEquals("试听后退款，扣除一次课时费", refund.get("audit_opinion"));
        assertEquals("张明", refund.get("update_user_name"));
        List<?> imgs = (List<?>) refund.get("imgs_merchant_url");
        assertEquals(1, imgs.size());
        // The file name is the part of the stored URL after its last '/', and the server's file
        // store must hold it.
        String name = String.valueOf(imgs.get(0)).substring(String.valueOf(imgs.get(0)).lastIndexOf('/') + 1);
        assertNotNull(server.db().files.get(name));

        // The list reloads with the one refund left.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(audit).getResultIntent());
        waitFor(() -> count(list) == 1);
    }

    @Test
    public void amountAboveTheRequestIsRefusedAndTheRefundStaysToAudit() {
        ManagerRefundActivity audit = launch(ManagerRefundActivity.class, tapAudit(openList(1, 2)));
        typeAmount(audit, "900");
        // 900 exceeds the 800 requested, so the screen stays open and the record keeps status 1
        // and amount "800".
        audit.passAction(null);
        settle();

        assertFalse(audit.isFinishing());
        Map<String, Object> refund = refundOf("13922220002");
        assertEquals(1, ((Number) refund.get("status")).intValue());
        assertEquals("800", refund.get("refund_money"));
    }

    @Test
    public void auditedRefundShowsDetailOpinionAndProgress() throws Exception {
        // Stores two uploaded pictures, one wide and one tall, on the audited refund before its
        // detail is opened.
        refundOf("13922220003").put("imgs_merchant_url", new ArrayList<>(Arrays.asList(PicScreensTest.uploadPng(60, 30), PicScreensTest.uploadPng(40, 80))));
        RefundListActivity audited = openList(2, 2);
        rows(audited).get(0).findViewById(R.id.detail_view).performClick();
        RefundOrderDetailActivity detail = launch(RefundOrderDetailActivity.class, shadowOf(audited).getNextStartedActivity());
        waitFor(() -> detail.findViewById(R.id.activity_refund_order_detail).getVisibility() == View.VISIBLE);
        assertEquals("审核通过", text(detail, R.id.refund_state_view));
        assertEquals("600", text(detail, R.id.apply_refund_money_view));
        assertEquals("张明", text(detail, R.id.apply_refund_name_view));
        assertEquals("未退款", text(detail, R.id.progress_refund_state_view));

        detail.skyjAction(null);
        MessageAndPicActivity opinion = launch(MessageAndPicActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("审核意见", text(opinion.getActionBar().getCustomView(), R.id.action_bar_title));
        assertEquals("同意退款", text(opinion, R.id.message_view));
        // Each picture keeps its own shape: a wide one half as high as wide, a tall one twice as high.
        ViewGroup pics = (ViewGroup) opinion.findViewById(R.id.pic_views);
        waitFor(() -> pics.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            ImageView pic = (ImageView) pics.getChildAt(i);
            Bitmap shown = ((BitmapDrawable) pic.getDrawable()).getBitmap();
            ViewGroup.LayoutParams size = pic.getLayoutParams();
            // Expected height is width times bitmap height over bitmap width, allowing 1 for
            // integer rounding: a bitmap 60 wide and 30 high shown 300 wide must be 150 high.
            assertEquals(size.width * shown.getHeight() / shown.getWidth(), size.height, 1);
        }

        detail.refundProgressAction(null);
        RefundOrderProgressActivity progress = launch(RefundOrderProgressActivity.class, shadowOf(detail).getNextStartedActivity());
        ListView logs = (ListView) progress.findViewById(R.id.log_list_view);
        GridView steps = (GridView) progress.findViewById(R.id.progress_grid_view);
        // The progress screen lays out four step cells and two log rows before they are read.
        waitFor(() -> steps.getChildCount() == 4 && logs.getChildCount() == 2);
        // Step cell 1 shows the merchant approval and its date.
        assertEquals("商家审核通过", text(steps.getChildAt(1), R.id.progress1_view));
        assertEquals("2024-02-21", text(steps.getChildAt(1), R.id.data1_view));
        assertEquals("商家审核通过，退款金额￥600", text(logs.getChildAt(0), R.id.title_view));
        assertEquals("用户提交退款申请，申请退款金额￥600", text(logs.getChildAt(1), R.id.title_view));
    }
}
