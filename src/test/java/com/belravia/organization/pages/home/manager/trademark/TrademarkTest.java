/*
 * Tests the trademark list and its add and edit form. openList launches the list, idles the looper
 * past its delayed build, and waits either for the empty view or for the adapter to hold the
 * expected trademarks. Rows are read by asking the adapter for a fresh row view, so any row can be
 * checked whether or not it is drawn. Form helpers choose a type by its visible text, fill text
 * rows through the input screen, and set pictures by opening the source dialog and then handing a
 * solid-colour bitmap to resetBitmap. Results are checked in the backend "trademarks" table by
 * agency id.
 */
package com.belravia.organization.pages.home.manager.trademark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.storage.vo.trademark.TrademarkVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.Db;

public class TrademarkTest extends AppTestBase {

    /** Opens the list as the Manager tile 103 does (no extras) and waits for its rows. */
    private static TrademarkListActivity openList(int rows) {
        TrademarkListActivity list = launch(TrademarkListActivity.class);
        // The list is built 100 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitFor(() -> rows == 0 ? list.findViewById(R.id.null_view).getVisibility() == View.VISIBLE
                : rows(list).getAdapter().getCount() - 2 == rows);
        return list;
    }

    private static ListView rows(TrademarkListActivity list) {
        return (ListView) list.findViewById(R.id.list_view);
    }

    private static String rowText(TrademarkListActivity list, int row, int id) {
        ListView view = rows(list);
        // Builds a new row view at the position after any headers, so rows not laid out can still
        // be read.
        View item = view.getAdapter().getView(row + view.getHeaderViewsCount(), null, view);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Taps a row and opens the form it starts. */
    private static AddOrUpdateTrademarkActivity openRow(TrademarkListActivity list, int row) {
        ListView view = rows(list);
        int position = row + view.getHeaderViewsCount();
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        // Tapping a row starts the form for a result, and the test launches the recorded intent.
        return launch(AddOrUpdateTrademarkActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pick(AddOrUpdateTrademarkActivity form, Runnable tapSlot, int color) {
        tapSlot.run();
        // Taps the take option in the latest dialog, then supplies the picture directly in place
        // of a real one.
        ShadowDialog.getLatestDialog().findViewById(R.id.sample_take_view).performClick();
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        // Each slot gets a 60 by 40 bitmap filled with the given colour, so the two pictures
        // differ.
        form.resetBitmap(picture, null);
    }

    private static void chooseType(AddOrUpdateTrademarkActivity form, String name) {
        form.selectedTypeAction(null);
        // Looks for the option by its text anywhere in the form's window.
        View option = find(form.getWindow().getDecorView(), name);
        option.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched last to first, so when several views show the same text, the
            // one latest in the tree is returned.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps an "enter" row, types into the input screen and saves. */
    private static void enter(AddOrUpdateTrademarkActivity form, int rowId, String value) {
        tap(form, rowId);
        // The input screen is started for a result, and its saved text comes back to the form row.
        BaseInputActivity input = launch(BaseInputActivity.class, shadowOf(form).getNextStartedActivityForResult().intent);
        ((EditText) input.findViewById(R.id.input_editText)).setText(value);
        input.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    private static List<Map<String, Object>> stored(long agencyId) {
        // Returns every trademark stored for that agency id.
        return server.db().findAll("trademarks", "agency_id", agencyId);
    }

    @Test
    public void listShowsTheTrademarksNewestFirst() {
        login();
        // The default login's agency has two trademarks, and the newest is listed first.
        TrademarkListActivity list = openList(2);

        assertEquals("启航少儿", rowText(list, 0, R.id.trademark_name_view));
        assertEquals("待审核", rowText(list, 0, R.id.trademark_state_view));
        assertEquals("商标类别: 文字", rowText(list, 0, R.id.trademark_type_view));
        assertEquals("注册人: 张明", rowText(list, 0, R.id.trademark_username_view));
        assertEquals("注册商标-2024-01-09", rowText(list, 0, R.id.trademark_des_view));
        assertEquals("启航", rowText(list, 1, R.id.trademark_name_view));
        assertEquals("已注册", rowText(list, 1, R.id.trademark_state_view));
        assertEquals("商标类别: 图形+文字", rowText(list, 1, R.id.trademark_type_view));

        // Opening the registered trademark shows its state and hides the submit button.
        AddOrUpdateTrademarkActivity form = openRow(list, 1);
        assertEquals("已注册", text(form, R.id.authentication_title_view));
        assertEquals(View.GONE, form.findViewById(R.id.add_trademark_view).getVisibility());
    }

    @Test
    public void aFailedLoadMoreAsksForThatPageAgainOnTheNextPull() {
        login();
        // Ten extra trademarks fill the first page, so the two seeded ones come only with the next
        // page.
        for (int i = 1; i <= 10; i++) {
            server.db().insert("trademarks", Db.record("agency_id", 11L, "name", "启航" + i, "trademark", 0,
                    "content", "", "linkman", "张明", "phone", "", "certificate", "seed-trademark.png",
                    "attorney", "seed-trademark.png", "status", 0, "reason", "", "updated_at", "2024-02-01"));
        }
        TrademarkListActivity list = openList(10);
        PullToRefreshSwipeMenuListView.FooterView footer = ((PullToRefreshSwipeMenuListView) rows(list)).getmFooterView();
        // Makes the next list request fail; the footer returns to normal and the count stays at
        // 12, that is ten trademarks plus two.
        server.failNext("b1/brand/getBrandList", "网络连接失败");
        footer.performClick();
        waitFor(() -> footer.getState() == PullToRefreshSwipeMenuListView.FooterView.STATE_NORMAL);
        assertEquals(12, rows(list).getAdapter().getCount());

        // A second pull asks for the same page again and now adds the two older trademarks at rows
        // 10 and 11.
        footer.performClick();
        waitFor(() -> rows(list).getAdapter().getCount() - 2 == 12);
        assertEquals("启航少儿", rowText(list, 10, R.id.trademark_name_view));
        assertEquals("启航", rowText(list, 11, R.id.trademark_name_view));
    }

    @Test
    public void trademarkIsAddedWithItsTwoPictures() {
        loginAs("13800000004", 14);
        // Agency 14 has no trademarks, so the list shows the empty view with its add button.
        TrademarkListActivity list = openList(0);
        ((com.belravia.organization.libs.views.ListViewNullView) list.findViewById(R.id.null_view)).getAddItemView().performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        AddOrUpdateTrademarkActivity form = launch(AddOrUpdateTrademarkActivity.class, started);
        assertEquals("添加商标", ((TextView) form.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString());

        chooseType(form, "文字");
        assertEquals("文字", ((InputItemView) form.findViewById(R.id.sblb_view)).getValueView(TextView.class).getText().toString());
        enter(form, R.id.sbmc_view, "博雅");
        enter(form, R.id.sbjj_view, "博雅书院国学课程品牌");
        ((InputItemView) form.findViewById(R.id.zrc_view)).getValueView(EditText.class).setText("王芳");
        pick(form, () -> form.takenSBFJAction(null), Color.RED);
        pick(form, () -> form.takenSQSAction(null), Color.BLUE);
        tap(form, R.id.add_trademark_view);

        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Map<String, Object> added = stored(14).get(0);
        assertEquals("博雅", added.get("name"));
        // The type chosen as "文字" is stored as 2, and a new trademark starts at status 0.
        assertEquals(2, Db.num(added.get("trademark")));
        assertEquals("博雅书院国学课程品牌", added.get("content"));
        assertEquals("王芳", added.get("linkman"));
        assertEquals(0, Db.num(added.get("status")));
        // Both pictures are uploaded first, and their server file URLs are stored.
        assertTrue(((String) added.get("certificate")).startsWith(server.url() + "files/"));
        assertTrue(((String) added.get("attorney")).startsWith(server.url() + "files/"));

        // Returning RESULT_OK to the list makes it reload and show the new trademark.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(list).getAdapter().getCount() - 2 == 1 && rows(list).getVisibility() == View.VISIBLE);
        assertEquals("博雅", rowText(list, 0, R.id.trademark_name_view));
    }

    @Test
    public void failedTrademarkIsEditedWithOneNewPicture() {
        loginAs("13800000002", 12);
        // Agency 12's one trademark failed review, so the form shows the refusal and its reason.
        AddOrUpdateTrademarkActivity form = openRow(openList(1), 0);
        assertEquals("审核未通过", text(form, R.id.authentication_title_view));
        assertEquals("商标注册证书不清晰，请重新上传", text(form, R.id.authentication_des_view));

        // This button unlocks the failed trademark for editing and shows the submit button.
        tap(form, R.id.cx_authentication_view);
        assertEquals(View.VISIBLE, form.findViewById(R.id.add_trademark_view).getVisibility());
        pick(form, () -> form.takenSBFJAction(null), Color.GREEN);
        tap(form, R.id.add_trademark_view);

        waitFor(form::isFinishing);
        Map<String, Object> edited = stored(12).get(0);
        assertTrue(((String) edited.get("certificate")).startsWith(server.url() + "files/"));
        // The attorney picture not picked again is kept.
        assertEquals("seed-trademark.png", edited.get("attorney"));
        // Resubmitting sets the status back to 0.
        assertEquals(0, Db.num(edited.get("status")));
    }

    @Test
    public void pendingTrademarkIsWithdrawnAndUnlocked() {
        login();
        AddOrUpdateTrademarkActivity form = openRow(openList(2), 0);
        assertEquals("待审核", text(form, R.id.authentication_title_view));
        // While the trademark is pending, the registrant field is locked.
        assertFalse(((InputItemView) form.findViewById(R.id.zrc_view)).getValueView(EditText.class).isEnabled());

        tap(form, R.id.cx_authentication_view);
        // Withdrawing a pending trademark asks for confirmation first.
        tapDialogButton("确定");

        waitFor(() -> form.findViewById(R.id.add_trademark_view).getVisibility() == View.VISIBLE);
        assertTrue(((InputItemView) form.findViewById(R.id.zrc_view)).getValueView(EditText.class).isEnabled());
        TrademarkVO shown = (TrademarkVO) form.getIntent().getSerializableExtra("trademarkVO");
        // The withdrawn trademark, found by the id in the form's intent extra, now has status 3.
        assertEquals(3, Db.num(server.db().byId("trademarks", shown.getId()).get("status")));
    }

    @Test
    public void typeAndRegistrantAreRequired() {
        login();
        // Launched with no extras, the form starts empty, as for a new trademark.
        AddOrUpdateTrademarkActivity form = launch(AddOrUpdateTrademarkActivity.class);
        tap(form, R.id.add_trademark_view);
        assertEquals("请选择商标类别", waitForToast());

        chooseType(form, "图形");
        // The "图形" type hides the name row, so the next missing field is the registrant.
        assertEquals(View.GONE, form.findViewById(R.id.sbmc_view).getVisibility());
        tap(form, R.id.add_trademark_view);
        assertEquals("请输入注册人", waitForToast());
        // Both refusals stored nothing: agency 11 still has its two trademarks.
        assertEquals(2, stored(11).size());
    }
}
