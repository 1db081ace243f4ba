/*
 * Covers a staff member's resume and honour lists, reached from buttons in the staff list rows.
 * Each test opens the list from the staff row, reads the seeded entry, and runs the add or edit
 * form through its validation toast and save. It then hands the form's result back to the list and
 * checks both the refreshed rows and the staffinfos records. The paged lists only start loading
 * after a delay, so every read of their rows goes through rows or shown.
 */
package com.belravia.organization.pages.home.operates.empmanager.emps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.storage.vo.emp.SortEmpVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.Db;

public class EmpInfosTest extends AppTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the title text from the custom action bar, which is where these screens set "添加履历" or
     * "编辑荣誉".
     */
    private static String title(Activity activity) {
        return text(activity.getActionBar().getCustomView(), R.id.action_bar_title);
    }

    /** Taps the action bar's right area (add / save). */
    private static void tapRight(Activity activity) {
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    /** A paged list starts 100 ms after it is created; waits for its rows. */
    private static ListAdapter rows(Activity page, int count) {
        // Advancing the main looper's clock by 100 ms runs the delayed start. Until then the
        // adapter is null, which the wait condition checks first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = (ListView) page.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && shown(page).getCount() == count);
        return shown(page);
    }

    /**
     * The list carries header or footer views, so the wrapped adapter is used to count and build
     * only the data rows.
     */
    private static ListAdapter shown(Activity page) {
        return ((HeaderViewListAdapter) ((ListView) page.findViewById(R.id.list_view)).getAdapter()).getWrappedAdapter();
    }

    /** Types into the input screen an InputItemView opened and saves it. */
    private static void input(Activity from, String value) {
        // Takes the next activity started from the given screen, which must be the input screen
        // the last tap opened.
        BaseInputActivity input = launch(BaseInputActivity.class, shadowOf(from).getNextStartedActivity());
        type(input, R.id.input_editText, value);
        tapRight(input);
    }

    /** Opens a staff member's page from the staff list (EmpMainActivity entry 1). */
    private static Intent openFromStaffList(String name, int button) {
        // Clicks the given button inside the named member's row and returns the intent it started.
        // If no row has the name, no button is clicked.
        EmpListActivity staff = launch(EmpListActivity.class);
        ListView list = (ListView) staff.findViewById(R.id.sort_list_view);
        waitFor(() -> list.getAdapter().getCount() == 4);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((SortEmpVO) list.getAdapter().getItem(i)).getName())) {
                list.getAdapter().getView(i, null, list).findViewById(button).performClick();
            }
        }
        return shadowOf(staff).getNextStartedActivity();
    }

    private static List<Map<String, Object>> infos(Object staffId, String status) {
        List<Map<String, Object>> list = server.db().findAll("staffinfos", "staff_id", staffId);
        // Keeps only records whose status equals the given string; status "1" holds resumes and
        // "2" holds honours in these tests. A non-string status is dropped.
        list.removeIf(r -> !status.equals(r.get("status")));
        return list;
    }

    @Test
    public void resumeEntryIsAddedFromTheStaffList() {
        loginAs("13800000004", 13);
        Intent open = openFromStaffList("刘洋", R.id.resume_view);
        assertEquals(ResumeListActivity.class.getName(), open.getComponent().getClassName());
        Object liuId = server.db().findFirst(Db.STAFF, "name", "刘洋").get("id");
        // The member id travels as a string extra named empId.
        assertEquals(String.valueOf(liuId), open.getStringExtra("empId"));

        ResumeListActivity resumes = launch(ResumeListActivity.class, open);
        ListAdapter adapter = rows(resumes, 1);
        View row = adapter.getView(0, null, null);
        assertEquals("毕业于音乐学院钢琴系", text(row, R.id.name_view));
        // Dates are shown after a "时间: " prefix in yyyy-MM-dd form.
        assertEquals("时间: 2015-07-01", text(row, R.id.fb_time_view));

        tapRight(resumes);
        Intent add = shadowOf(resumes).getNextStartedActivity();
        AddOrUpdateResumeActivity editor = launch(AddOrUpdateResumeActivity.class, add);
        assertEquals("添加履历", title(editor));

        // no time yet
        tapRight(editor);
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        // Confirming the date picker without changing it takes its default date, which the test
        // expects to be today.
        tap(editor, R.id.time_view);
        tap(editor, R.id.true_view);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        tap(editor, R.id.content_view);
        input(editor, "任乐音琴行钢琴教师");
        tapRight(editor);
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        List<Map<String, Object>> saved = infos(liuId, "1");
        // The new resume is stored after the seeded one, yet the refreshed list shows it first.
        assertEquals(2, saved.size());
        assertEquals("任乐音琴行钢琴教师", saved.get(1).get("content"));
        assertEquals(today, saved.get(1).get("obtain_time"));

        // Handing the editor's result back makes the resume list reload, after which it holds two
        // rows.
        shadowOf(resumes).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ListAdapter refreshed = rows(resumes, 2);
        assertEquals("任乐音琴行钢琴教师", text(refreshed.getView(0, null, null), R.id.name_view));
    }

    @Test
    public void honourIsEditedWithANewPictureAndDeleted() {
        loginAs("13800000004", 13);
        Intent open = openFromStaffList("刘洋", R.id.honor_view);
        assertEquals(HonorListActivity.class.getName(), open.getComponent().getClassName());
        Object liuId = server.db().findFirst(Db.STAFF, "name", "刘洋").get("id");
        HonorListActivity honours = launch(HonorListActivity.class, open);
        ListAdapter adapter = rows(honours, 1);
        View row = adapter.getView(0, null, null);
        assertEquals("优秀教师", text(row, R.id.name_view));
        assertEquals("发布时间: 2019-09-10", text(row, R.id.fb_time_view));

        // a new honour needs a name
        tapRight(honours);
        AddOrUpdateHonorActivity adding = launch(AddOrUpdateHonorActivity.class, shadowOf(honours).getNextStartedActivity());
        assertEquals("添加荣誉", title(adding));
        tapRight(adding);
        assertEquals("请输入荣誉名称", ShadowToast.getTextOfLatestToast());
        // The failed save leaves the form open.
        assertFalse(adding.isFinishing());

        // The edit button on the row read earlier opens the same form, this time titled for
        // editing.
        row.findViewById(R.id.edit_tag_view).performClick();
        Intent edit = shadowOf(honours).getNextStartedActivity();
        AddOrUpdateHonorActivity editor = launch(AddOrUpdateHonorActivity.class, edit);
        assertEquals("编辑荣誉", title(editor));
        tap(editor, R.id.name_view);
        input(editor, "十佳钢琴教师");
        // A 40 by 30 solid blue bitmap is set as the new picture through resetBitmap, with null as
        // its second argument.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        editor.resetBitmap(picture, null);
        tapRight(editor);
        waitFor(editor::isFinishing);

        // The edit changes the title and picture but keeps the original obtain_time.
        Map<String, Object> honour = infos(liuId, "2").get(0);
        assertEquals("十佳钢琴教师", honour.get("title"));
        assertEquals("2019-09-10", honour.get("obtain_time"));
        // The picture URL points under the server's files/ path, and its last path segment is the
        // key of the uploaded file.
        String url = String.valueOf(honour.get("img_id_url"));
        assertTrue(url, url.startsWith(server.url() + "files/"));
        assertNotNull(server.db().files.get(url.substring(url.lastIndexOf('/') + 1)));

        shadowOf(honours).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // After the result is handed back, the first shown row carries the new title.
        waitFor(() -> "十佳钢琴教师".equals(text(shown(honours).getView(0, null, null), R.id.name_view)));

        shown(honours).getView(0, null, null).findViewById(R.id.delete_tag_view).performClick();
        // Confirming the delete dialog's positive button empties both the list and the stored
        // honours.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(honours).getCount() == 0);
        assertTrue(infos(liuId, "2").isEmpty());
    }
}
