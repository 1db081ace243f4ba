/*
 * Robolectric tests for the hot-class screen. The screen has two modes, picked by the "isAddFlag"
 * extra: the hot list, where a row button removes the hot mark, and the add list, where it sets
 * the mark. The helpers read the data rows through the adapter inside the list's
 * HeaderViewListAdapter, build a fresh row view by course name, and read a course's "hot" column
 * from the test server's course table. Some tests seed extra courses with HotClassApi.course
 * before logging in. They check paging, a load-more that fails and is retried, a search that
 * resets paging, and a row kept when the server refuses the change.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.hotclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.organization.storage.vo.website.HotCurriculumVO;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Db;
import backend.HotClassApi;

public class HotClassListTest extends AppTestBase {

    /** As ManagerFragment's tile 305 starts it: "itemModle" = the "hotclass" section, null until loaded. */
    private static Intent tileIntent() {
        // The cast picks one putExtra overload, because a bare null would be ambiguous; the key
        // exists and holds null.
        return new Intent().putExtra("itemModle", (ItemModle) null);
    }

    private static BaseAdapter adapter(HotClassListActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.hot_class_list_view);
        // The list wraps its adapter to add a header and a footer, so unwrapping gives the data
        // rows only, and the counts leave those two out.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<String> names(HotClassListActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter(activity).getCount(); i++) {
            names.add(((HotCurriculumVO) adapter(activity).getItem(i)).getCourse_name());
        }
        return names;
    }

    private static View row(HotClassListActivity activity, String name) {
        // A name that isn't shown gives -1, and that index is passed to getView unchecked.
        int i = names(activity).indexOf(name);
        // Passing a null convertView makes the adapter build a new row from its current item,
        // apart from the rows shown on screen.
        return adapter(activity).getView(i, null, (ListView) activity.findViewById(R.id.hot_class_list_view));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Object hot(String name) {
        // Db.num turns the stored value into a number that the tests compare as a long.
        return server.db().findFirst(HotClassApi.COURSES, "course_name", name).get("hot");
    }

    @Test
    public void listsRemovesSearchesAndAddsHotClasses() {
        login();
        // The controller is kept so that the test can pause and resume the hot list later and make
        // it reload.
        ActivityController<HotClassListActivity> controller = Robolectric.buildActivity(HotClassListActivity.class, tileIntent()).setup();
        HotClassListActivity list = controller.get();
        waitFor(() -> adapter(list).getCount() > 0);
        assertEquals("[少儿美术启蒙班, 青少年编程入门班]", names(list).toString());
        View row = row(list, "青少年编程入门班");
        // A class with no enrolment limit shows the text for unlimited, and in hot mode the button
        // offers to remove the mark.
        assertEquals("招生人数：不限", text(row, R.id.zs_num_view));
        assertEquals("收费模式：按次", text(row, R.id.sf_module_view));
        assertEquals("班课总价：2400元", text(row, R.id.kk_prices_view));
        assertEquals("取消热门", text(row, R.id.manager_view));

        row(list, "少儿美术启蒙班").findViewById(R.id.manager_view).performClick();
        // The row goes only after the server answers, so the test waits before it checks the
        // database and the toast.
        waitFor(() -> names(list).size() == 1);
        assertEquals(0L, Db.num(hot("少儿美术启蒙班")));
        assertEquals("已取消热门班课", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // The action bar's right button opens the same activity in add mode.
        list.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertTrue(addIntent.getBooleanExtra("isAddFlag", false));
        HotClassListActivity add = launch(HotClassListActivity.class, addIntent);
        waitFor(() -> adapter(add).getCount() > 0);
        // The add list shows the courses that aren't hot, including the one whose mark was just
        // removed, and leaves out the one still hot.
        assertEquals("[少儿美术启蒙班, 钢琴一对一, 小学数学思维班, 英语自然拼读班]", names(add).toString());
        EditText search = (EditText) add.findViewById(R.id.search_view);
        search.setText("数学");
        // The keyboard's search action runs the query against the text typed in the field.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> adapter(add).getCount() == 1);
        View mathRow = row(add, "小学数学思维班");
        assertEquals("添加", text(mathRow, R.id.manager_view));
        mathRow.findViewById(R.id.manager_view).performClick();
        // An added course leaves the add list, and the database now marks it hot.
        waitFor(() -> adapter(add).getCount() == 0);
        assertEquals(1L, Db.num(hot("小学数学思维班")));

        // Back on the hot list, it reloads when it comes to the front again.
        controller.pause().resume();
        waitFor(() -> names(list).size() == 2);
        // The reload keeps the course that was already hot first and puts the newly added one
        // after it.
        assertEquals("[青少年编程入门班, 小学数学思维班]", names(list).toString());
    }

    @Test
    public void retriedLoadMoreAndReloadAfterPagingShowEachClassOnce() {
        for (int i = 1; i <= 10; i++) {
            // These ten courses are seeded as hot, giving twelve in all. i % 9 + 1 keeps the
            // appended digit between 1 and 9: i = 9 gives 1 and i = 10 gives 2.
            HotClassApi.course(server.db(), 11, "暑期集训班" + i, "综合", 30, 2, "2025-07-0" + (i % 9 + 1), 990, "启航教育总校", 1);
        }
        login();
        ActivityController<HotClassListActivity> controller = Robolectric.buildActivity(HotClassListActivity.class, tileIntent()).setup();
        HotClassListActivity list = controller.get();
        // The first page holds ten of the twelve hot classes.
        waitFor(() -> adapter(list).getCount() == 10);
        // Load more: the footer of the list. The first try fails; the second brings that same page.
        PullToRefreshSwipeMenuListView.FooterView footer = ((PullToRefreshSwipeMenuListView) list.findViewById(R.id.hot_class_list_view)).getmFooterView();
        // Only the first load-more fails. The footer goes back to STATE_NORMAL, which allows a
        // retry, and the retry reaching exactly 12 shows the failure didn't skip page two.
        server.failNext("b1/article/getCourseList", "网络异常");
        footer.performClick();
        waitFor(() -> footer.getState() == PullToRefreshSwipeMenuListView.FooterView.STATE_NORMAL);
        footer.performClick();
        waitFor(() -> adapter(list).getCount() == 12);

        controller.pause().resume();
        // A reload that appended would give 22, so waiting for the count to leave 12 and then
        // expecting 10 shows it starts over from page one.
        waitFor(() -> names(list).size() != 12);
        assertEquals(10, names(list).size());
        assertEquals("少儿美术启蒙班", names(list).get(0));
    }

    @Test
    public void searchAfterLoadMoreStartsAtTheFirstPage() {
        for (int i = 1; i <= 8; i++) {
            // These eight are seeded as not hot; with the fixture's own, the add list holds
            // eleven, so a first page of ten is followed by one on load-more.
            HotClassApi.course(server.db(), 11, "暑期集训班" + i, "综合", 30, 2, "2025-07-0" + i, 990, "启航教育总校", 0);
        }
        login();
        // As the hot list's add button starts it.
        HotClassListActivity add = launch(HotClassListActivity.class, new Intent().putExtra("isAddFlag", true));
        waitFor(() -> adapter(add).getCount() == 10);
        ((PullToRefreshSwipeMenuListView) add.findViewById(R.id.hot_class_list_view)).getmFooterView().performClick();
        waitFor(() -> adapter(add).getCount() == 11);

        EditText search = (EditText) add.findViewById(R.id.search_view);
        search.setText("数学");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search result is one class, not one appended to the eleven rows already loaded, and
        // not a request for page two.
        waitFor(() -> adapter(add).getCount() != 11);
        assertEquals("[小学数学思维班]", names(add).toString());
    }

    @Test
    public void rowStaysWhenTheServerRefusesTheChange() {
        login();
        HotClassListActivity list = launch(HotClassListActivity.class, tileIntent());
        waitFor(() -> adapter(list).getCount() == 2);
        // Meanwhile the class lost its mark elsewhere.
        server.db().findFirst(HotClassApi.COURSES, "course_name", "少儿美术启蒙班").put("hot", 0);
        // The server no longer marks the course hot, so it refuses to remove the mark.
        row(list, "少儿美术启蒙班").findViewById(R.id.manager_view).performClick();
        // The loading view (the page's second layer) goes once the server has answered.
        ViewGroup page = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> page.getChildCount() == 1);
        // After a refusal the list stays as it was, with the course still in it.
        assertEquals("[少儿美术启蒙班, 青少年编程入门班]", names(list).toString());
    }
}
