/*
 * Drives the brand-image screens against the test server: the menu opened with the "image"
 * section, star students, campus albums with a cover and pictures, each album's pictures, and star
 * teachers with load-more and search. Each test launches the next screen from the intent the
 * previous one started, returns results with receiveResult, and checks both the rows and the
 * records in server.db(). Albums are records in the articles table, and their pictures are in the
 * pictures table with the album's id as cate_id. Pictures are supplied by calling resetBitmap as
 * the picker would.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.BaseListInfoActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.ItemVO;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.belravia.organization.pages.home.manager.officialwebsite.WebsiteTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.Db;
import backend.WebsiteApi;

/**
 * Brand image: the menu that tile 302 opens with the "image" section of getWebImgList, star students,
 * campus-environment albums and their pictures, star teachers.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandImageTest extends WebsiteTestBase {

    /** Menus and paged lists load 100 ms after onCreate. */
    private static void afterDelay(Activity activity) {
        // Runs the load posted 100 ms after onCreate, then waits until the loading view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> !loading(activity));
    }

    private static Intent openFromMenu(String row) {
        // Each call launches a new menu, so one test can open several of its rows in turn.
        BrandImageMainActivity menu = launch(BrandImageMainActivity.class, new Intent().putExtra("itemModle", topSection("image")));
        afterDelay(menu);
        ListView list = (ListView) menu.findViewById(R.id.item_listview);
        // The menu must have three rows. The wanted row is found by its name, not its position.
        assertEquals(3, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            if (row.equals(((ItemVO) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(null, i, i);
                // Returns the started intent rather than a launched screen, so callers can check
                // it or launch from it.
                return waitForStarted(menu);
            }
        }
        throw new AssertionError("no row " + row);
    }

    private static void typeInInput(Activity starter, String text) {
        BaseInputActivity input = launch(BaseInputActivity.class, waitForStarted(starter));
        type(input, R.id.input_editText, text);
        // Unlike the article tests' version, this one does not check that the input screen closes.
        tapBarRight(input);
    }

    private static EditText field(Activity activity, int id) {
        return ((InputItemView) activity.findViewById(id)).getValueView(EditText.class);
    }

    private static BaseAdapter rows(Activity activity, int listId) {
        ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        // Paged lists wrap their adapter in a HeaderViewListAdapter and plain lists do not. Both
        // cases end at the BaseAdapter that holds the data rows.
        return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    private static void tapInRow(Activity activity, int listId, int position, int id) {
        // Builds a fresh view for the position and clicks the child with the given id.
        rows(activity, listId).getView(position, null, null).findViewById(id).performClick();
    }

    private static String textInRow(Activity activity, int listId, int position, int id) {
        return ((TextView) rows(activity, listId).getView(position, null, null).findViewById(id)).getText().toString();
    }

    private static void confirmDelete() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Bitmap picture(int color) {
        // Each picture is 40 by 30 and filled with one colour, so pictures of different colours
        // differ.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Map<String, Object> section(String alias) {
        // Finds a child of the "image" top section by its alias, read from the server database.
        return WebsiteApi.sectionByAlias(server.db(), 11, "image", alias);
    }

    private static Map<String, Object> album(String name) {
        // Returns the first articles record with that name, or null once it is deleted.
        return server.db().findFirst(WebsiteApi.ARTICLES, "name", name);
    }

    /**
     * The paged list's id comes from the base library's resources, not the app's.
     */
    private static final int PAGED = com.belravia.baselibs.R.id.listview_item;

    @Test
    public void starStudentsAreListedAddedAndDeleted() {
        login();
        Intent system = openFromMenu("教学体系");
        // The "教学体系" row opens the generic article list, with the "system" section as its extra.
        assertEquals(BaseListInfoActivity.class.getName(), system.getComponent().getClassName());
        assertEquals("system", ((ItemModle) system.getSerializableExtra("itemModle")).getAlias());

        StarStudentActivity students = launch(StarStudentActivity.class, openFromMenu("明星学员"));
        afterDelay(students);
        waitFor(() -> rows(students, PAGED).getCount() == 1);
        assertEquals("王小明", textInRow(students, PAGED, 0, R.id.name_textview));

        tapBarRight(students);
        Intent add = waitForStarted(students);
        AddOrEditStudentActivity editor = launch(AddOrEditStudentActivity.class, add);
        assertTrue(((TextView) editor.findViewById(R.id.bt_title_view)).getText().toString().startsWith("学员姓名"));
        // The name and the description are each typed in their own input screen, opened by the
        // editor's actions.
        editor.toEditNameAction(null);
        typeInInput(editor, "李小红");
        editor.toContentAction(null);
        typeInInput(editor, "钢琴十级，市青少年钢琴比赛金奖");
        tapBarRight(editor);
        waitFor(editor::isFinishing);
        Map<String, Object> student = server.db().findFirst(WebsiteApi.ARTICLES, "article_title", "李小红");
        assertEquals("钢琴十级，市青少年钢琴比赛金奖", student.get("content"));
        // The student is saved in the "student" section.
        assertEquals(section("student").get("id"), student.get("cate_id"));

        shadowOf(students).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(students, PAGED).getCount() == 2);
        // The new student comes first, so its description is in row 0. Row 1 is the seeded
        // student, which is deleted next.
        assertEquals("钢琴十级，市青少年钢琴比赛金奖", textInRow(students, PAGED, 0, R.id.des_textview));

        tapInRow(students, PAGED, 1, R.id.sc_view);
        confirmDelete();
        waitFor(() -> rows(students, PAGED).getCount() == 1);
        assertNull(server.db().findFirst(WebsiteApi.ARTICLES, "article_title", "王小明"));
    }

    @Test
    public void albumIsAddedWithCoverAndPicturesThenEditedInPlace() {
        login();
        CampusEnrActivity albums = launch(CampusEnrActivity.class, openFromMenu("校园环境"));
        // This list is read without afterDelay, so the test waits directly until its one seeded
        // album is shown.
        waitFor(() -> rows(albums, R.id.list_view).getCount() == 1);
        assertEquals("明亮宽敞的教室", textInRow(albums, R.id.list_view, 0, R.id.des_textview));

        tapBarRight(albums);
        Intent add = waitForStarted(albums);
        AddOrUpdateCampusEnrActivity editor = launch(AddOrUpdateCampusEnrActivity.class, add);
        field(editor, R.id.xc_name_view).setText("操场");
        field(editor, R.id.xc_px_view).setText("2");
        // the cover, then two album pictures, as the picture picker hands them over
        editor.takenPicAction(null);
        editor.resetBitmap(picture(Color.RED), "/tmp/cover.png");
        // After callAddImageAction, each resetBitmap adds an album picture; two are added here.
        editor.callAddImageAction();
        editor.resetBitmap(picture(Color.GREEN), "/tmp/a.png");
        editor.resetBitmap(picture(Color.BLUE), "/tmp/b.png");
        tapBarRight(editor);
        waitFor(editor::isFinishing);

        Map<String, Object> field = album("操场");
        assertEquals(section("environment").get("id"), field.get("cate_id"));
        assertEquals(2, Db.num(field.get("sorts")));
        assertTrue(String.valueOf(field.get("cover_path")).startsWith(server.url() + "files/"));
        // The album's pictures are kept so the edit below can be checked against them.
        List<Map<String, Object>> pictures = server.db().findAll(WebsiteApi.PICTURES, "cate_id", field.get("id"));
        assertEquals(2, pictures.size());

        shadowOf(albums).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(albums, R.id.list_view).getCount() == 2);
        // The new album, with sort 2, is row 1, after the seeded one.
        assertEquals("操场", textInRow(albums, R.id.list_view, 1, R.id.name_textview));

        tapInRow(albums, R.id.list_view, 1, R.id.bj_view);
        AddOrUpdateCampusEnrActivity edit = launch(AddOrUpdateCampusEnrActivity.class, waitForStarted(albums));
        // The edit screen loads the album first, so fields are read only once the loading view is
        // gone.
        waitFor(() -> !loading(edit));
        assertEquals("2", field(edit, R.id.xc_px_view).getText().toString());
        field(edit, R.id.xc_name_view).setText("大操场");
        // the field takes the four digits of its 0-9999 range
        field(edit, R.id.xc_px_view).setText("3000000000");
        tapBarRight(edit);
        waitFor(edit::isFinishing);
        // field is the map read before the edit, and these checks expect the edit to show in that
        // same map.
        assertEquals("大操场", field.get("name"));
        assertEquals(3000, Db.num(field.get("sorts")));
        assertEquals(section("environment").get("id"), field.get("cate_id"));
        // Editing the name and sort leaves the album's pictures as they were.
        assertEquals(pictures, server.db().findAll(WebsiteApi.PICTURES, "cate_id", field.get("id")));
    }

    @Test
    public void albumPicturesAreAddedEditedAndDeleted() {
        login();
        // Seeds a picture in the "教学楼" album with sort 0, and keeps its id for the checks by id.
        Object gate = server.db().insert(WebsiteApi.PICTURES, Db.record("agency_id", 11L, "cate_id", album("教学楼").get("id"),
                "img_id", server.url() + "files/gate.png", "img_path", server.url() + "files/gate.png",
                "img_desc", "正门", "img_sorts", 0)).get("id");
        CampusEnrActivity albums = launch(CampusEnrActivity.class, openFromMenu("校园环境"));
        waitFor(() -> rows(albums, R.id.list_view).getCount() == 1);
        // pic_manager_view opens the picture list of that album.
        tapInRow(albums, R.id.list_view, 0, R.id.pic_manager_view);
        CampusEnrPicManagerLIstActivity pictures = launch(CampusEnrPicManagerLIstActivity.class, waitForStarted(albums));
        waitFor(() -> rows(pictures, R.id.list_view).getCount() == 1);
        assertEquals("正门", textInRow(pictures, R.id.list_view, 0, R.id.des_textview));

        tapBarRight(pictures);
        Intent add = waitForStarted(pictures);
        AddOrUpdateCampusPicActivity editor = launch(AddOrUpdateCampusPicActivity.class, add);
        editor.resetBitmap(picture(Color.YELLOW), "/tmp/court.png");
        // The zp_ms_view row opens the input screen where the description is typed.
        editor.findViewById(R.id.zp_ms_view).performClick();
        typeInInput(editor, "篮球场");
        // With sort 1, the new picture comes after the seeded one (sort 0), so row 0 below is
        // still the seeded picture.
        field(editor, R.id.zp_px_view).setText("1");
        tapBarRight(editor);
        waitFor(editor::isFinishing);
        Map<String, Object> court = server.db().findFirst(WebsiteApi.PICTURES, "img_desc", "篮球场");
        assertEquals(album("教学楼").get("id"), court.get("cate_id"));
        assertTrue(String.valueOf(court.get("img_path")).startsWith(server.url() + "files/"));

        shadowOf(pictures).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(pictures, R.id.list_view).getCount() == 2);

        tapInRow(pictures, R.id.list_view, 0, R.id.bj_view);
        Intent edit = waitForStarted(pictures);
        AddOrUpdateCampusPicActivity editGate = launch(AddOrUpdateCampusPicActivity.class, edit);
        // "5000000000" is cut to its first four digits, so 5000 is stored.
        field(editGate, R.id.zp_px_view).setText("5000000000");
        tapBarRight(editGate);
        waitFor(editGate::isFinishing);
        Map<String, Object> stored = server.db().byId(WebsiteApi.PICTURES, gate);
        assertEquals(5000, Db.num(stored.get("img_sorts")));
        // img_id is unchanged: saving without a new picture keeps the stored image.
        assertEquals(server.url() + "files/gate.png", stored.get("img_id"));
        shadowOf(pictures).receiveResult(edit, Activity.RESULT_OK, new Intent());
        // With sort 5000, the seeded picture moves below the new one; the wait is for the reload
        // to show that order.
        waitFor(() -> "篮球场".equals(textInRow(pictures, R.id.list_view, 0, R.id.des_textview)));

        // Row 1 is now the seeded picture, and deleting it removes its record.
        tapInRow(pictures, R.id.list_view, 1, R.id.sc_view);
        confirmDelete();
        waitFor(() -> rows(pictures, R.id.list_view).getCount() == 1);
        assertNull(server.db().byId(WebsiteApi.PICTURES, gate));
    }

    @Test
    public void albumWithoutNameIsNotSaved() {
        login();
        CampusEnrActivity albums = launch(CampusEnrActivity.class, openFromMenu("校园环境"));
        waitFor(() -> rows(albums, R.id.list_view).getCount() == 1);
        tapBarRight(albums);
        AddOrUpdateCampusEnrActivity editor = launch(AddOrUpdateCampusEnrActivity.class, waitForStarted(albums));

        tapBarRight(editor);
        // The name is checked before anything is sent, and the editor stays open.
        assertEquals("请输入相册名称!", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void noEleventhAlbum() {
        login();
        // Nine more albums, with sorts 2 to 10, make ten in the section together with the seeded
        // one.
        for (int i = 2; i <= 10; i++) {
            server.db().insert(WebsiteApi.ARTICLES, Db.record("agency_id", 11L, "cate_id", section("environment").get("id"),
                    "name", "相册" + i, "article_title", "相册" + i, "sorts", i));
        }
        CampusEnrActivity albums = launch(CampusEnrActivity.class, openFromMenu("校园环境"));
        waitFor(() -> rows(albums, R.id.list_view).getCount() == 10);

        tapBarRight(albums);
        assertEquals("校园环境最多添加10个相册", ShadowToast.getTextOfLatestToast());
        // At ten albums the add button only shows the toast, and no activity is started.
        assertNull(shadowOf(albums).getNextStartedActivity());
    }

    @Test
    public void starTeachersListTheChosenAndSearchTheOthers() {
        // 博雅书院: its creator 王芳 is a star teacher; 陈晨, 李华 and ten more are not
        for (int i = 1; i <= 10; i++) {
            // Ten more staff under agency_id 14, the same value the login below passes, give more
            // candidates than one page holds.
            server.db().insert(Db.STAFF, Db.record("agency_id", 14L, "name", "助教" + i, "phone", "1390000000" + i));
        }
        loginAs("13800000005", 14);
        // Launched without extras, the screen lists the teachers already chosen.
        StarTeacherActivity chosen = launch(StarTeacherActivity.class);
        // a reply that comes before the list is set up (100 ms) must wait for it
        waitFor(() -> !loading(chosen));
        afterDelay(chosen);
        waitFor(() -> rows(chosen, R.id.list_view).getCount() == 1);
        assertEquals("王芳", textInRow(chosen, R.id.list_view, 0, R.id.name_textview));

        tapBarRight(chosen);
        // Launched from the intent that the chosen list starts, the same activity lists candidates
        // instead.
        StarTeacherActivity candidates = launch(StarTeacherActivity.class, waitForStarted(chosen));
        afterDelay(candidates);
        waitFor(() -> rows(candidates, R.id.list_view).getCount() == 10);
        // load more: the list's footer; a search then starts again from the first page
        ((PullToRefreshSwipeMenuListView) candidates.findViewById(R.id.list_view)).getmFooterView().performClick();
        // The footer loads the second page, which brings the total to twelve candidates.
        waitFor(() -> rows(candidates, R.id.list_view).getCount() == 12);
        EditText search = (EditText) candidates.findViewById(R.id.search_view);
        search.setText("陈");
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(candidates, R.id.list_view).getCount() != 12);
        // The search replaced the twelve rows with its one match instead of adding to them.
        assertEquals(1, rows(candidates, R.id.list_view).getCount());
        assertEquals("陈晨", textInRow(candidates, R.id.list_view, 0, R.id.name_textview));
        // No loading view is left over the list after the search.
        assertFalse(loading(candidates));
    }
}
