/*
 * Drives the class timetable screens end to end under Robolectric, against the test server's
 * database. Each test opens the timetable list and waits until both seeded classes and the first
 * class's two lessons are shown. From there it follows each started intent by hand: it takes the
 * next started activity from the shadow, launches it with launch, and hands its result back with
 * receiveResult, because Robolectric does not chain activities by itself. Assertions cover both
 * the rendered rows and the records the server stored. A change to either the display format or
 * the saved fields therefore fails a test.
 */
package com.belravia.organization.pages.home.operates.curriculum.classtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.home.operates.curriculum.CurriculumTeacherListActivity;
import com.belravia.organization.storage.vo.classroom.ClassRoomVO;
import com.belravia.organization.storage.vo.curriculum.classtime.ClassTimeVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import backend.Db;

/**
 * The tall screen qualifier gives the lists room to lay out many rows. The helpers read
 * getChildAt, which only sees rows that are laid out, so a shorter screen could leave blocks and
 * lessons unfound.
 */
@Config(qualifiers = "h1600dp")
public class ClassTimeTest extends AppTestBase {

    @Before
    public void logIn() {
        // The agency id 12 passed here matches the agency_id given to the courses inserted in the
        // load-more test.
        loginAs("13800000002", 12);
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView. A
     * missing id gives a NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the value part of an InputItemView, which is the text the form row shows for the
     * chosen value, not its label.
     */
    private static String value(Activity activity, int inputItemId) {
        return ((InputItemView) activity.findViewById(inputItemId)).getValueView(TextView.class).getText().toString();
    }

    /**
     * On the form screens this right-hand action bar item saves. On the teacher picker it confirms
     * the selection.
     */
    private static void save(Activity activity) {
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    /** The class blocks the timetable shows, by class name. */
    private static View block(ListView list, String className) {
        // Only laid-out children are scanned, and the first row whose name starts with the class
        // name wins. startsWith is needed because the name can carry a count suffix such as
        // "(2/12)". Rows without a name_view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name_view);
            if (name != null && name.getText().toString().startsWith(className)) {
                return list.getChildAt(i);
            }
        }
        // Null means the block is not rendered yet, and waitFor callers treat that as not ready.
        return null;
    }

    /**
     * Each class block holds its own nested ListView of lessons.
     */
    private static ListView lessons(View block) {
        return (ListView) block.findViewById(R.id.schedule_listview);
    }

    private static ListView openTimetable() {
        // tile 202 starts the timetable without extras
        ClassTimeListActivity timetable = launch(ClassTimeListActivity.class);
        ListView list = (ListView) timetable.findViewById(R.id.ct_listview);
        // The && short-circuits, so lessons(...) is only called once the first class's block is
        // non-null. Every test then starts from the same loaded state of two classes and two
        // lessons.
        waitFor(() -> block(list, "素描基础班") != null && block(list, "水彩提高班") != null
                && lessons(block(list, "素描基础班")).getChildCount() == 2);
        return list;
    }

    /** Picks a date and time in the screen's date picker and confirms. */
    private static void pickTime(Activity activity, int row, int year, int month, int day, int hour, int minute) {
        // Tapping the row opens the picker. DatePicker months are zero-based, so month 3 becomes 2
        // for March.
        activity.findViewById(row).performClick();
        ((DatePicker) activity.findViewById(R.id.time_picker_date)).updateDate(year, month - 1, day);
        TimePicker time = (TimePicker) activity.findViewById(R.id.time_picker_time);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        // true_view confirms the picker and writes the chosen date and time back into the row.
        activity.findViewById(R.id.true_view).performClick();
    }

    @Test
    public void timetableListsTheClassesAndAddsALessonWithTeachersAndRoom() {
        ListView list = openTimetable();
        ClassTimeListActivity timetable = (ClassTimeListActivity) list.getContext();
        View sketch = block(list, "素描基础班");
        // The suffix is scheduled lessons over the class's times: 2 seeded lessons out of 12. The
        // deletion test below shows 1/2 after one of two lessons goes.
        assertEquals("素描基础班(2/12)", text(sketch, R.id.name_view));
        View lesson = lessons(sketch).getChildAt(0);
        assertEquals("2025-03-01", text(lesson, R.id.date_view));
        assertEquals("星期六", text(lesson, R.id.weak_view));
        assertEquals("09:00～10:30", text(lesson, R.id.time_view));
        assertEquals("人民路校区:素描教室", text(lesson, R.id.campus_class_room_view));
        assertEquals("老师：周敏", text(lesson, R.id.teacher_view));
        View watercolour = block(list, "水彩提高班");
        // This class starts with no lessons (after the add its list holds exactly one). Its header
        // shows the bare name, and wpk_textview is visible.
        assertEquals("水彩提高班", text(watercolour, R.id.name_view));
        assertEquals(View.VISIBLE, watercolour.findViewById(R.id.wpk_textview).getVisibility());

        // The add intent is kept so that the form's result can later be handed back to the
        // timetable.
        watercolour.findViewById(R.id.add_schudule_view).performClick();
        Intent addIntent = shadowOf(timetable).getNextStartedActivity();
        CTAddOrUpdateActivity add = launch(CTAddOrUpdateActivity.class, addIntent);
        // The form opens with the class's campus and name already filled from the intent.
        assertEquals("滨江校区", value(add, R.id.campus_view));
        assertEquals("水彩提高班", value(add, R.id.class_name_view));

        // Saving before any time is picked is refused with a toast.
        save(add);
        assertEquals("请选择上课的开始和结束时间", waitForToast());
        // An end of 17:00 after a start of 18:30 on the same day is rejected as soon as it is
        // picked, not on save. An end of 20:00 is accepted and shown as yyyy-MM-dd HH:mm:ss.
        pickTime(add, R.id.start_view, 2025, 3, 3, 18, 30);
        pickTime(add, R.id.end_view, 2025, 3, 3, 17, 0);
        assertEquals("结束日期必选大于开始日期", waitForToast());
        pickTime(add, R.id.end_view, 2025, 3, 3, 20, 0);
        assertEquals("2025-03-03 20:00:00", value(add, R.id.end_view));

        add.findViewById(R.id.teacher_view).performClick();
        Intent pickTeachers = shadowOf(add).getNextStartedActivity();
        // The teacher picker is started in multi-select mode, so more than one click can stay
        // selected.
        assertEquals(true, pickTeachers.getBooleanExtra("isMulSelected", false));
        CurriculumTeacherListActivity teachers = launch(CurriculumTeacherListActivity.class, pickTeachers);
        ListView teacherList = (ListView) teachers.findViewById(R.id.teacher_list_view);
        waitFor(() -> teacherList.getChildCount() == 4);
        for (int i = 0; i < teacherList.getChildCount(); i++) {
            String name = text(teacherList.getChildAt(i), R.id.teacher_name_view);
            if (name.equals("郑凯") || name.equals("何平")) {
                // Each matching row is clicked once, in list order, which also sets the order the
                // ids are joined in later.
                teacherList.performItemClick(teacherList.getChildAt(i), i, i);
            }
        }
        // Saving the picker sets its result intent. Handing that back makes the form show "已选择"
        // instead of the names.
        save(teachers);
        shadowOf(add).receiveResult(pickTeachers, Activity.RESULT_OK, shadowOf(teachers).getResultIntent());
        assertEquals("已选择", value(add, R.id.teacher_view));

        add.findViewById(R.id.class_room_view).performClick();
        Intent pickRoom = shadowOf(add).getNextStartedActivity();
        SelectedCRActivity rooms = launch(SelectedCRActivity.class, pickRoom);
        ListView roomList = (ListView) rooms.findViewById(R.id.class_room_list);
        // Some rows have no cr_name_view and are skipped below, hence at least 4 rather than an
        // exact count.
        waitFor(() -> roomList.getChildCount() >= 4);
        for (int i = 0; i < roomList.getChildCount(); i++) {
            View row = roomList.getChildAt(i);
            if (row.findViewById(R.id.cr_name_view) != null && "多功能厅".equals(text(row, R.id.cr_name_view))) {
                roomList.performItemClick(row, i, i);
            }
        }
        // No save is pressed: after the item click, the room picker already holds the result
        // intent handed back here.
        shadowOf(add).receiveResult(pickRoom, Activity.RESULT_OK, shadowOf(rooms).getResultIntent());

        add.findViewById(R.id.theme_view).performClick();
        BaseInputActivity theme = launch(BaseInputActivity.class, shadowOf(add).getNextStartedActivity());
        ((EditText) theme.findViewById(R.id.input_editText)).setText("色彩基础");
        save(theme);

        // The final save must finish the form with RESULT_OK before the stored record is checked.
        save(add);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new schedule is found by its unique theme. start_time is stored in full yyyy-MM-dd
        // HH:mm:ss form.
        Map<String, Object> saved = server.db().findFirst("schedules", "theme", "色彩基础");
        assertEquals("2025-03-03 18:30:00", saved.get("start_time"));
        assertEquals(server.db().findFirst("courses", "course_name", "水彩提高班").get("id"), saved.get("course_id"));
        assertEquals(server.db().findFirst("classrooms", "classroom_name", "多功能厅").get("id"), saved.get("classroom_id"));
        // teacher_id is the picked staff ids joined by a comma in list order; ids 5 and 7 would
        // give "5,7".
        assertEquals(server.db().findFirst("staff", "name", "郑凯").get("id") + ","
                + server.db().findFirst("staff", "name", "何平").get("id"), saved.get("teacher_id"));

        // Handing the form's result to the timetable makes it reload, after which the second class
        // shows exactly one lesson.
        shadowOf(timetable).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor(() -> lessons(block(list, "水彩提高班")).getChildCount() == 1);
        View added = lessons(block(list, "水彩提高班")).getChildAt(0);
        // 2025-03-03 is a Monday. The time text joins only the clock parts of start and end, and
        // the teachers are comma-joined names.
        assertEquals("星期一", text(added, R.id.weak_view));
        assertEquals("18:30～20:00", text(added, R.id.time_view));
        assertEquals("滨江校区:多功能厅", text(added, R.id.campus_class_room_view));
        assertEquals("老师：郑凯,何平", text(added, R.id.teacher_view));
    }

    @Test
    public void editALessonOpensItsFileAndSavesTheNewTheme() {
        ListView list = openTimetable();
        ClassTimeListActivity timetable = (ClassTimeListActivity) list.getContext();
        ListView sketchLessons = lessons(block(list, "素描基础班"));
        // Clicking a lesson row opens the form in edit mode for that lesson.
        sketchLessons.performItemClick(sketchLessons.getChildAt(0), 0, 0);
        Intent editIntent = shadowOf(timetable).getNextStartedActivity();
        CTAddOrUpdateActivity edit = launch(CTAddOrUpdateActivity.class, editIntent);
        assertEquals("人民路校区", value(edit, R.id.campus_view));
        // File rows sit in the first child of file_contect_view. They appear asynchronously, so
        // the test waits for the single seeded file.
        ViewGroup files = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.file_contect_view)).getChildAt(0);
        waitFor(() -> files.getChildCount() == 1);
        assertEquals("sumiao_kejian.html", text(files.getChildAt(0), R.id.file_name_view));
        assertEquals("已选择", value(edit, R.id.teacher_view));

        files.getChildAt(0).performClick();
        Intent open = shadowOf(edit).getNextStartedActivity();
        // The viewer URL is the server base URL, then "files/", then the file name.
        assertEquals(server.url() + "files/sumiao_kejian.html", open.getStringExtra("url"));
        WebFileActivity web = launch(WebFileActivity.class, open);
        assertEquals(server.url() + "files/sumiao_kejian.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opening the file neither adds nor removes a file row on the form.
        assertEquals(1, files.getChildCount());

        edit.findViewById(R.id.theme_view).performClick();
        BaseInputActivity theme = launch(BaseInputActivity.class, shadowOf(edit).getNextStartedActivity());
        ((EditText) theme.findViewById(R.id.input_editText)).setText("线条与排线");
        save(theme);
        // Only the theme changes. The stored record must keep its start time, file name in img_id,
        // teacher and room.
        save(edit);
        waitFor(edit::isFinishing);

        Map<String, Object> saved = server.db().findFirst("schedules", "theme", "线条与排线");
        assertEquals("2025-03-01 09:00:00", saved.get("start_time"));
        assertEquals("sumiao_kejian.html", saved.get("img_id"));
        // teacher_id is compared as a string of the single id, while classroom_id is compared to
        // the raw id value.
        assertEquals(String.valueOf(server.db().findFirst("staff", "name", "周敏").get("id")), saved.get("teacher_id"));
        assertEquals(server.db().findFirst("classrooms", "classroom_name", "素描教室").get("id"), saved.get("classroom_id"));
    }

    @Test
    public void longPressDeletesALessonAfterConfirming() {
        ListView list = openTimetable();
        ListView sketchLessons = lessons(block(list, "素描基础班"));
        // The long-click listener is called directly on the second lesson rather than simulating a
        // press.
        sketchLessons.getOnItemLongClickListener().onItemLongClick(sketchLessons, sketchLessons.getChildAt(1), 1, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After the positive button confirms, only the first lesson, dated 2025-03-01, remains,
        // and its record is gone from the server.
        waitFor(() -> sketchLessons.getChildCount() == 1);
        assertEquals("2025-03-01", text(sketchLessons.getChildAt(0), R.id.date_view));
        assertNull(server.db().findFirst("schedules", "theme", "明暗五调子"));
    }

    @Test
    public void deletingALessonFromAFullClassUpdatesItsCountAndFreesAPlace() {
        // Setting times to 2 makes the class full with its two seeded lessons (2/2).
        server.db().findFirst("courses", "course_name", "素描基础班").put("times", 2);
        ListView list = openTimetable();
        ListView sketchLessons = lessons(block(list, "素描基础班"));
        sketchLessons.getOnItemLongClickListener().onItemLongClick(sketchLessons, sketchLessons.getChildAt(1), 1, 1);
        tapDialogButton("确定");

        // After one deletion the header drops to 1/2, and the add button starts the form again
        // instead of refusing.
        waitFor(() -> lessons(block(list, "素描基础班")).getChildCount() == 1);
        assertEquals("素描基础班(1/2)", text(block(list, "素描基础班"), R.id.name_view));
        block(list, "素描基础班").findViewById(R.id.add_schudule_view).performClick();
        Intent add = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(CTAddOrUpdateActivity.class.getName(), add.getComponent().getClassName());
    }

    @Test
    public void aFullClassRefusesAnotherLessonAndLoadMoreBringsTheNextClasses() {
        server.db().findFirst("courses", "course_name", "素描基础班").put("times", 2);
        // Ten extra courses on the same campus give twelve classes in all, more than the first
        // page of ten holds.
        for (int i = 1; i <= 10; i++) {
            server.db().insert("courses", Db.record("agency_id", 12L, "course_name", "速写班" + i, "name", "速写班" + i,
                    "campus_id", server.db().findFirst("campuses", "name", "人民路校区").get("id"), "style", 1, "times", 8));
        }
        ListView list = openTimetable();
        block(list, "素描基础班").findViewById(R.id.add_schudule_view).performClick();
        // A full class shows a toast and starts no activity.
        assertEquals("该班课的课次已排满", waitForToast());
        assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());

        // The timetable list is the pull-to-refresh list, whose footer drives load-more.
        PullToRefreshSwipeMenuListView pull = (PullToRefreshSwipeMenuListView) list;
        waitFor(() -> classes(list).size() == 10);
        // a load-more that fails asks for the same page again the next time
        server.failNext("b1/schedule/getScheduleList", "网络异常");
        pull.getmFooterView().performClick();
        // After the failed request the footer returns to its normal state and the list still holds
        // only the first ten classes.
        waitFor(() -> pull.getmFooterView().getState() == PullToRefreshSwipeMenuListView.FooterView.STATE_NORMAL);
        assertEquals(10, classes(list).size());
        pull.getmFooterView().performClick();
        waitFor(() -> classes(list).size() >= 12);
        // The retry brings exactly the two remaining classes, for 2 + 10 = 12.
        assertEquals(12, classes(list).size());
        // The set has the same size as the list only if no class appears twice, which would happen
        // if a page were appended twice.
        assertEquals(12, new HashSet<>(classes(list)).size());
    }

    @Test
    public void theRoomPickerChecksOnlyTheLessonsRoom() {
        Map<String, Object> sketch = server.db().findFirst("classrooms", "classroom_name", "素描教室");
        // the digits of this room's id hold those of 素描教室's
        long id = Db.num(sketch.get("id")) * 1000 + 7;
        // The new room shares the campus ids of the existing room so both appear in the same
        // picker.
        server.db().insert("classrooms", Db.record("id", id, "agency_id", 12L, "campus_ids", sketch.get("campus_ids"),
                "classroom_name", "琴房", "classroom_adress", "人民路88号", "classroom_count", "4",
                "classroom_confi", "", "classroom_img", ""));
        ClassRoomVO room = new ClassRoomVO();
        // The picker is given a ClassRoomVO holding only this id. The cast needs the id to fit in
        // an int.
        room.setId((int) id);
        SelectedCRActivity rooms = launch(SelectedCRActivity.class, new Intent().putExtra("classRoomVO", room));
        ListView list = (ListView) rooms.findViewById(R.id.class_room_list);
        waitFor(() -> list.getChildCount() >= 6);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.cr_name_view) != null) {
                ImageView check = (ImageView) row.findViewById(R.id.check_image_view);
                // For every named row, the check image is choice_2 exactly when the row is the new
                // room. Because the new id contains the other room's id digits, a match by
                // substring instead of equality would also check that room and fail here; the
                // row's name is the assertion message.
                assertEquals(text(row, R.id.cr_name_view), "琴房".equals(text(row, R.id.cr_name_view)),
                        shadowOf(check.getDrawable()).getCreatedFromResId() == R.mipmap.choice_2);
            }
        }
    }

    /** The classes the timetable holds, in order. */
    private static List<String> classes(ListView list) {
        List<String> names = new ArrayList<>();
        // Walks adapter positions between the header and footer views, so off-screen classes count
        // too, unlike getChildCount.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((ClassTimeVO) list.getItemAtPosition(i)).getCourse_name());
        }
        return names;
    }
}
