/*
 * Robolectric tests that drive the classroom screens end to end against the test backend exposed
 * as server, whose database each test reads or seeds directly. Helpers find list rows by the text
 * of a marker view and tap them at their real adapter position. Results pass between screens by
 * taking the intent the current screen started, launching the target with it, and feeding the
 * target's result back through receiveResult. The tests cover adding a room with campus,
 * facilities and a picture, editing facilities, deleting, paging after a failed load-more,
 * pictures in reused rows, and facility picks surviving a relayout.
 */
package com.belravia.organization.pages.home.operates.classroommanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.bases.PicScreensTest;
import com.belravia.organization.pages.home.teachings.tm.CampusSelectedListActivity;
import com.belravia.organization.storage.vo.classroom.ClassRoomVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Db;

/**
 * The tall screen qualifier gives the lists and the ten-chip grid room to attach every item as a
 * child view, which the helpers need because they read only attached children.
 */
@Config(qualifiers = "h1600dp")
public class ClassRoomTest extends AppTestBase {

    @Before
    public void logIn() {
        // Every test runs as the agency 12 account, and the add test later checks that id on the
        // saved record.
        loginAs("13800000002", 12);
    }

    /**
     * Filtering by a marker id skips header and footer views, which lack it; rows come back in
     * on-screen order.
     */
    private static List<View> rows(ListView list, int markerId) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(markerId) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View row(ListView list, int id, String text) {
        for (View row : rows(list, id)) {
            if (text.equals(text(row, id))) {
                return row;
            }
        }
        // Failing here, with the text that was sought, reports a missing row at the lookup instead
        // of as a later null dereference.
        throw new AssertionError("no row " + text);
    }

    private static void tapRow(ListView list, int id, String text) {
        View row = row(list, id, text);
        // getPositionForView accounts for header views, so the click reaches the adapter item the
        // row actually shows.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void save(Activity activity) {
        // The right-hand button of the custom action bar acts as save on form screens and as add
        // on the list screen.
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    /** Types into the BaseInputActivity that the screen just started, and saves. */
    private static void input(Activity activity, String value) {
        // The caller must already have triggered the screen that starts the input activity; this
        // picks up that pending intent.
        BaseInputActivity input = launch(BaseInputActivity.class, shadowOf(activity).getNextStartedActivity());
        ((EditText) input.findViewById(R.id.input_editText)).setText(value);
        save(input);
    }

    private static ListView openList() {
        ClassRoomListActivity list = launch(ClassRoomListActivity.class);
        ListView view = (ListView) list.findViewById(R.id.class_room_list);
        // Each test starts from the same three seeded rooms, asserted in order so later lookups by
        // name have a known layout.
        waitFor(() -> rows(view, R.id.cr_name_view).size() == 3);
        assertEquals("[素描教室, 水彩教室, 多功能厅]", names(view).toString());
        return view;
    }

    private static ClassRoomListActivity host(ListView list) {
        // The list's context is the activity that inflated it, which is how tests reach the list
        // screen for receiveResult.
        return (ClassRoomListActivity) list.getContext();
    }

    /** The facility chips of the facility screen, tapped by name, then saved: the "ids" it answers. */
    private static String pickFacilities(AddOrUpdateClassRoomActivity room, String... names) {
        // Calls the room screen's facility action directly rather than through a view click; it
        // starts the facility screen carrying the room's current picks.
        room.selectedCRPropertAction(null);
        Intent started = shadowOf(room).getNextStartedActivity();
        ClassRoomPropertActivity propert = launch(ClassRoomPropertActivity.class, started);
        GridView grid = (GridView) propert.findViewById(R.id.propert_content_view);
        // The facility grid shows ten chips. Each tap toggles a chip, so naming an already-picked
        // facility unpicks it; the edit test relies on this to drop 音响.
        waitFor(() -> grid.getChildCount() == 10);
        for (String name : names) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (name.equals(text(grid.getChildAt(i), R.id.name_view))) {
                    grid.getChildAt(i).findViewById(R.id.content_view).performClick();
                }
            }
        }
        save(propert);
        assertEquals(Activity.RESULT_OK, shadowOf(propert).getResultCode());
        // Delivers the facility screen's answer to the room screen as the system would, so the
        // room's facility label and picks update.
        shadowOf(room).receiveResult(started, Activity.RESULT_OK, shadowOf(propert).getResultIntent());
        return shadowOf(propert).getResultIntent().getStringExtra("ids");
    }

    private static String facilityId(String name) {
        // Looks up the seeded id by name so assertions never hard-code database ids.
        return String.valueOf(server.db().findFirst("facilities", "name", name).get("id"));
    }

    @Test
    public void addAClassroomWithCampusFacilitiesAndAPicture() throws Exception {
        ListView list = openList();
        ClassRoomListActivity rooms = host(list);
        // On the list screen the action-bar button opens the add screen; its intent is kept so the
        // add result can be routed back later.
        save(rooms);
        Intent addIntent = shadowOf(rooms).getNextStartedActivity();
        AddOrUpdateClassRoomActivity add = launch(AddOrUpdateClassRoomActivity.class, addIntent);
        assertEquals("添加教室", text(add.getActionBar().getCustomView(), R.id.action_bar_title));

        // With nothing filled in, saving is refused and the campus prompt comes first.
        save(add);
        assertEquals("请选择校区", waitForToast());

        add.selectedCamputsAction(null);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(CampusSelectedListActivity.class.getName(), pick.getComponent().getClassName());
        CampusSelectedListActivity picker = launch(CampusSelectedListActivity.class, pick);
        ListView campuses = (ListView) picker.findViewById(R.id.campus_list_view);
        waitFor(() -> rows(campuses, R.id.campus_name_view).size() == 2);
        // Tapping a campus row finishes the picker with RESULT_OK and the chosen campus, with no
        // separate save step.
        tapRow(campuses, R.id.campus_name_view, "滨江校区");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("滨江校区", text(add, R.id.campus_value_view));

        add.toGetNameAction(null);
        input(add, "陶艺室");
        add.toGetAddressAction(null);
        input(add, "滨江大道66号2楼");
        ((EditText) add.findViewById(R.id.cr_stu_num_value_view)).setText("25");
        // The answer must be the two seeded ids joined by a comma, with 空调's id first.
        assertEquals(facilityId("空调") + "," + facilityId("摄像头"), pickFacilities(add, "空调", "摄像头"));
        assertEquals("已选择", text(add, R.id.cr_propert_value_view));

        // A picture from the album: the grid's add cell, then the multi-picker's result.
        File picked = new File(add.getCacheDir(), "room.png");
        // Writes a real 60x40 PNG into the cache so the upload has a decodable file.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        ViewGroup grid = (ViewGroup) ((ViewGroup) add.findViewById(R.id.pics_view)).getChildAt(0);
        ViewGroup gridRow = (ViewGroup) grid.getChildAt(0);
        // The first row of the picture grid ends with its add cell; clicking it opens a chooser
        // whose select_file_view starts the image picker.
        gridRow.getChildAt(gridRow.getChildCount() - 1).performClick();
        tap(add, R.id.select_file_view);
        Intent selector = shadowOf(add).getNextStartedActivity();
        // The picker's answer is supplied directly as a "selector_results" list holding the one
        // file path.
        shadowOf(add).receiveResult(selector, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selector_results", new ArrayList<>(Collections.singletonList(picked.getPath()))));
        // The picked file is taken up by the screen asynchronously, so saving waits until it holds
        // exactly one file.
        waitFor(() -> add.getFiles().size() == 1);

        save(add);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The stored fields use the backend's column names as they stand, and the capacity is kept
        // as the string "25".
        Map<String, Object> room = server.db().findFirst("classrooms", "classroom_name", "陶艺室");
        assertEquals("滨江大道66号2楼", room.get("classroom_adress"));
        assertEquals("25", room.get("classroom_count"));
        assertEquals(facilityId("空调") + "," + facilityId("摄像头"), room.get("classroom_confi"));
        // Db.num brings the stored number to a long so it compares with 12L whatever its boxed
        // type.
        assertEquals(12L, Db.num(room.get("agency_id")));
        String img = String.valueOf(room.get("classroom_img"));
        // The stored image value is a path; its last segment is the key of the uploaded file in
        // the server's file store.
        assertNotNull(server.db().files.get(img.substring(img.lastIndexOf('/') + 1)));

        // the list reloads with the new room, its campus, capacity and facilities
        shadowOf(rooms).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor(() -> rows(list, R.id.cr_name_view).size() == 4);
        View row = row(list, R.id.cr_name_view, "陶艺室");
        // The address line is the campus name, two spaces, then the address.
        assertEquals("滨江校区  滨江大道66号2楼", text(row, R.id.cr_address_view));
        assertEquals("容纳人数：25人", text(row, R.id.cr_stu_num_view));
        ViewGroup chips = (ViewGroup) row.findViewById(R.id.propert_content_view);
        // The facility chips appear in the order of the stored ids.
        assertEquals("空调", text(chips.getChildAt(0), R.id.item_view));
        assertEquals("摄像头", text(chips.getChildAt(1), R.id.item_view));
    }

    @Test
    public void editARoomKeepsExactlyItsFacilitiesPicked() {
        ListView list = openList();
        ClassRoomListActivity rooms = host(list);
        // Tapping a room row opens the same add/update screen in edit mode for that room.
        tapRow(list, R.id.cr_name_view, "多功能厅");
        Intent editIntent = shadowOf(rooms).getNextStartedActivity();
        AddOrUpdateClassRoomActivity edit = launch(AddOrUpdateClassRoomActivity.class, editIntent);
        assertEquals("编辑教室", text(edit.getActionBar().getCustomView(), R.id.action_bar_title));
        // The name row shows a fixed status text, not the name itself.
        assertEquals("已输入", text(edit, R.id.cr_name_value_view));

        // 多功能厅 has 空调, 音响 and 摄像头 (id 10): dropping 音响 leaves the other two, not also 投影仪 (id 1)
        assertEquals(facilityId("空调") + "," + facilityId("摄像头"), pickFacilities(edit, "音响"));
        edit.toGetNameAction(null);
        input(edit, "多功能大厅");
        // Only the name and facilities change, so address and capacity must come through from the
        // seed unchanged.
        save(edit);
        waitFor(edit::isFinishing);

        Map<String, Object> room = server.db().findFirst("classrooms", "classroom_name", "多功能大厅");
        assertEquals(facilityId("空调") + "," + facilityId("摄像头"), room.get("classroom_confi"));
        assertEquals("滨江大道66号1楼", room.get("classroom_adress"));
        assertEquals("40", room.get("classroom_count"));
        shadowOf(rooms).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Matches the renamed row anywhere in the list rather than at a fixed position.
        waitFor(() -> rows(list, R.id.cr_name_view).stream().anyMatch(r -> "多功能大厅".equals(text(r, R.id.cr_name_view))));
    }

    @Test
    public void deleteARoomAfterConfirming() {
        ListView list = openList();
        // The delete tag opens a confirmation dialog; the room is removed only after its positive
        // button is pressed.
        row(list, R.id.cr_name_view, "水彩教室").findViewById(R.id.delete_tag_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Exactly that room is gone from both the list and the database, while the others remain.
        waitFor(() -> rows(list, R.id.cr_name_view).size() == 2);
        assertEquals(null, server.db().findFirst("classrooms", "classroom_name", "水彩教室"));
        assertNotNull(server.db().findFirst("classrooms", "classroom_name", "素描教室"));
    }

    @Test
    public void loadMoreBringsTheNextPageOfRooms() {
        // Ten extra rooms on this campus, plus the three seeded ones, make 13 in all; the first
        // page shows ten.
        long campus = Db.num(server.db().findFirst("campuses", "name", "滨江校区").get("id"));
        for (int i = 1; i <= 10; i++) {
            server.db().insert("classrooms", Db.record("agency_id", 12L, "campus_ids", campus,
                    "classroom_name", "琴房" + i, "classroom_adress", "滨江大道66号3楼", "classroom_count", "2",
                    "classroom_confi", "", "classroom_img", ""));
        }
        ClassRoomListActivity rooms = launch(ClassRoomListActivity.class);
        PullToRefreshSwipeMenuListView list = (PullToRefreshSwipeMenuListView) rooms.findViewById(R.id.class_room_list);
        waitFor(() -> names(list).size() == 10);

        // a load-more that fails asks for the same page again the next time
        server.failNext("b1/classrrom/getClassRoomList", "网络异常");
        list.getmFooterView().performClick();
        // After the failure the footer returns to its normal state and the list stays at ten, so
        // the failed page is not counted as loaded.
        waitFor(() -> list.getmFooterView().getState() == PullToRefreshSwipeMenuListView.FooterView.STATE_NORMAL);
        assertEquals(10, names(list).size());
        list.getmFooterView().performClick();
        // The retry must bring exactly the remaining three: 10 + 3 = 13. The HashSet check catches
        // a repeated page, and with nothing left the footer shows no more.
        waitFor(() -> names(list).size() >= 13);
        assertEquals(13, names(list).size());
        assertEquals(13, new HashSet<>(names(list)).size());
        assertEquals(PullToRefreshSwipeMenuListView.FooterView.STATE_NO_MORE, list.getmFooterView().getState());
    }

    @Test
    public void aRoomWithoutPicturesShowsNoneWhenItsRowWasAnotherRoomsBefore() throws Exception {
        String sketchUrl = PicScreensTest.uploadPng(40, 20);
        // Points only 素描教室's stored image at an uploaded 40x20 PNG, so it is the only room with a
        // picture.
        server.db().findFirst("classrooms", "classroom_name", "素描教室").put("classroom_img", sketchUrl.substring(sketchUrl.lastIndexOf('/') + 1));
        ListView list = openList();
        ImageView sketch = (ImageView) row(list, R.id.cr_name_view, "素描教室").findViewById(R.id.pic_imageview);
        // The picture is set as the view's background once it has loaded, which happens
        // asynchronously.
        waitFor(() -> sketch.getBackground() instanceof BitmapDrawable);

        // the rows move up: the picture's row now shows 水彩教室, which has none
        row(list, R.id.cr_name_view, "素描教室").findViewById(R.id.delete_tag_view).performClick();
        tapDialogButton("确定");
        waitFor(() -> rows(list, R.id.cr_name_view).size() == 2);
        for (View row : rows(list, R.id.cr_name_view)) {
            assertNull(row.findViewById(R.id.pic_imageview).getBackground());
        }
    }

    @Test
    public void facilitiesTappedStayPickedWhenTheGridLaysOutAgain() {
        // Starts the facility screen with id "2" already picked, then taps the first chip, 投影仪, so
        // both should be answered.
        ClassRoomPropertActivity propert = launch(ClassRoomPropertActivity.class, new Intent().putExtra("ids", "2"));
        GridView grid = (GridView) propert.findViewById(R.id.propert_content_view);
        waitFor(() -> grid.getChildCount() == 10);
        assertEquals("投影仪", text(grid.getChildAt(0), R.id.name_view));
        grid.getChildAt(0).findViewById(R.id.content_view).performClick();
        // Forces the grid to measure and lay out its cells again; the tap must survive this,
        // giving "1,2" on save.
        grid.requestLayout();
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        save(propert);
        assertEquals("1,2", shadowOf(propert).getResultIntent().getStringExtra("ids"));
    }

    /** The rooms the list holds, in order. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads adapter items, not views, between the header and footer positions, so it counts
        // rooms that are not yet laid out as well.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((ClassRoomVO) list.getItemAtPosition(i)).getClassroom_name());
        }
        return names;
    }
}
