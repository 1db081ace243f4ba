/*
 * Robolectric tests of the class form and its setting screens against the test backend. The add
 * test starts from an emptied timetable and opens each setting screen from its row. It launches
 * that screen from the captured intent, answers it through receiveResult, and checks validation
 * toasts and the label each answer produces. It then saves and checks the stored course record and
 * the reloaded timetable. The category picker is the exception: its levels chain through
 * SelectedSingleTypeActivity and the leaf arrives as a new intent to the single-top form, so that
 * form is built with an ActivityController. The edit test cancels the start-date picker and checks
 * that the start date survives.
 */
package com.belravia.organization.pages.home.operates.curriculum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.home.operates.curriculum.classtime.ClassTimeListActivity;
import com.belravia.organization.pages.home.teachings.tm.CampusSelectedListActivity;
import com.belravia.organization.pages.home.teachings.tm.CurriculumAllListActivity;
import com.belravia.organization.storage.vo.curriculum.SFModuleVo;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.Db;

/**
 * The tall screen lets every form row and list row attach as a child view for the helpers to find.
 */
@Config(qualifiers = "h1600dp")
public class CurriculumIfoTest extends AppTestBase {

    @Before
    public void logIn() {
        loginAs("13800000002", 12);
    }

    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        // Yields null when the view is absent, so row scans in tapRow can pass over rows without
        // that id.
        return view == null ? null : view.getText().toString();
    }

    private static String value(Activity activity, int inputItemId) {
        // InputItemView rows hold their shown value in a child value view, read here as plain
        // text.
        return ((InputItemView) activity.findViewById(inputItemId)).getValueView(TextView.class).getText().toString();
    }

    private static void save(Activity activity) {
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    /** Opens the setting screen behind a row of the class screen and returns it with the intent that started it. */
    private static <T extends Activity> T open(Activity info, int row, Class<T> screen, Intent[] started) {
        // The row click starts the setting screen; the intent goes out through a one-element array
        // so answer() can later route the result back to it.
        info.findViewById(row).performClick();
        started[0] = shadowOf(info).getNextStartedActivity();
        // Checking the started class catches a row wired to the wrong screen before it is
        // launched.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return launch(screen, started[0]);
    }

    /** Saves a setting screen and hands its answer to the class screen. */
    private static void answer(Activity info, Intent started, Activity screen) {
        save(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Routes the result as the system would, so the form's label for that setting updates.
        shadowOf(info).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private static void tapRow(ListView list, int id, String text) {
        // Waits until a row with the text has rendered, then clicks it with its position also used
        // as the item id.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text.equals(text(list.getChildAt(i), id))) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), id))) {
                int position = list.getPositionForView(list.getChildAt(i));
                list.performItemClick(list.getChildAt(i), position, position);
                return;
            }
        }
    }

    /** The category one level at a time: each level the one before started. */
    private static Intent pickCategory(Activity from, String... path) {
        // Each level, once tapped, starts the next level, or at the leaf an intent back to the
        // form; with three names, three levels are launched and the leaf intent is returned.
        Intent next = shadowOf(from).getNextStartedActivity();
        for (String name : path) {
            SelectedSingleTypeActivity level = launch(SelectedSingleTypeActivity.class, next);
            tapRow((ListView) level.findViewById(R.id.multiselect_list_view), R.id.name_view, name);
            next = shadowOf(level).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void addAClassFromTheEmptyTimetableWithAllItsSettings() {
        // Removes agency 12's courses so the timetable shows its empty notice with the add button.
        server.db().table("courses").removeAll(server.db().findAll("courses", "agency_id", 12L));
        ClassTimeListActivity timetable = launch(ClassTimeListActivity.class);
        View nullView = timetable.findViewById(R.id.null_view);
        waitFor(() -> nullView.getVisibility() == View.VISIBLE);
        assertEquals("添加班课", text(nullView, R.id.add_item_view));
        nullView.findViewById(R.id.add_item_view).performClick();
        Intent addIntent = shadowOf(timetable).getNextStartedActivity();
        // Built with a controller rather than launch so newIntent can later deliver the category
        // leaf to this same instance.
        ActivityController<CurriculumIfoActivity> controller = Robolectric.buildActivity(CurriculumIfoActivity.class, addIntent).setup();
        CurriculumIfoActivity info = controller.get();

        save(info);
        // With nothing filled in, saving is refused and the name prompt comes first.
        assertEquals("请输入班课名称", waitForToast());
        info.findViewById(R.id.name_view).performClick();
        BaseInputActivity name = launch(BaseInputActivity.class, shadowOf(info).getNextStartedActivity());
        ((EditText) name.findViewById(R.id.input_editText)).setText("水彩入门班");
        save(name);

        Intent[] started = new Intent[1];
        CampusSelectedListActivity campus = open(info, R.id.campus_view, CampusSelectedListActivity.class, started);
        tapRow((ListView) campus.findViewById(R.id.campus_list_view), R.id.campus_name_view, "人民路校区");
        // A campus pick needs no save: tapping the row sets the picker's result, which is routed
        // here by hand.
        shadowOf(info).receiveResult(started[0], Activity.RESULT_OK, shadowOf(campus).getResultIntent());
        assertEquals("人民路校区", value(info, R.id.campus_view));

        // the category tree, down to a leaf, which comes back through this screen's own action
        info.findViewById(R.id.type_view).performClick();
        Intent leaf = pickCategory(info, "艺术培训", "美术", "素描");
        // Resolving the leaf intent shows it targets this form in single-top mode, so
        // controller.newIntent mirrors what the system would do with the running form.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(leaf, 0);
        assertEquals(CurriculumIfoActivity.class.getName(), target.activityInfo.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, target.activityInfo.launchMode);
        controller.newIntent(leaf);
        assertEquals("素描", value(info, R.id.type_view));

        TypeListMultiselectActivity crowd = open(info, R.id.crowd_view, TypeListMultiselectActivity.class, started);
        ListView crowdList = (ListView) crowd.findViewById(R.id.type_multiselect_list_view);
        // Each tap toggles a crowd; the label joins picks with 、 while the stored value joins them
        // with commas.
        tapRow(crowdList, R.id.type_name_view, "小学");
        tapRow(crowdList, R.id.type_name_view, "初中");
        answer(info, started[0], crowd);
        assertEquals("小学、初中", value(info, R.id.crowd_view));

        ChargingModeActivity charging = open(info, R.id.charging_view, ChargingModeActivity.class, started);
        // The default per-session mode needs a session count, so saving without one is refused; 10
        // sessions later gives style 1 and times 10.
        save(charging);
        assertEquals("请填写班课次数", waitForToast());
        ((EditText) charging.findViewById(R.id.bcs_view)).setText("10");
        answer(info, started[0], charging);
        assertEquals("按课次收费 10次", value(info, R.id.charging_view));

        ((InputItemView) info.findViewById(R.id.price_view)).getValueView(EditText.class).setText("1500");
        AuditionActivity audition = open(info, R.id.audition_view, AuditionActivity.class, started);
        assertEquals("150.00/每次", text(audition.getWindow().getDecorView(), R.id.price_view));
        // Switching audition on is stored as audition 1.
        audition.findViewById(R.id.open_switch_view).performClick();
        answer(info, started[0], audition);
        assertEquals("开启", value(info, R.id.audition_view));

        EnrollmentActivity enrollment = open(info, R.id.enrollment_view, EnrollmentActivity.class, started);
        enrollment.findViewById(R.id.open_switch_view).performClick();
        ((EditText) enrollment.findViewById(R.id.num_view)).setText("0");
        save(enrollment);
        assertEquals("招生人数必选大于0!", waitForToast());
        ((EditText) enrollment.findViewById(R.id.num_view)).setText("16");
        answer(info, started[0], enrollment);
        assertEquals("16人", value(info, R.id.enrollment_view));

        info.findViewById(R.id.pre_date_view).performClick();
        ((DatePicker) info.findViewById(R.id.time_picker_date)).updateDate(2025, 3, 5);
        info.findViewById(R.id.true_view).performClick();
        assertEquals("2025-04-05", value(info, R.id.pre_date_view));

        save(info);
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        Map<String, Object> course = server.db().findFirst("courses", "course_name", "水彩入门班");
        assertEquals(server.db().findFirst("campuses", "name", "人民路校区").get("id"), course.get("campus_id"));
        assertEquals("素描", course.get("cate_name"));
        // The leaf's code is stored beside its name.
        assertEquals(20201L, Db.num(course.get("cate_code")));
        assertEquals("小学,初中", course.get("crowd"));
        assertEquals(1L, Db.num(course.get("style")));
        assertEquals(10L, Db.num(course.get("times")));
        assertEquals(1500.0, ((Number) course.get("amount")).doubleValue(), 0.001);
        assertEquals(1L, Db.num(course.get("audition")));
        assertEquals(16L, Db.num(course.get("person")));
        assertEquals("2025-04-05", course.get("pre_date"));

        // the timetable reloads and offers the new class for lessons
        shadowOf(timetable).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        ListView blocks = (ListView) timetable.findViewById(R.id.ct_listview);
        waitFor(() -> blocks.getChildCount() > 0 && blocks.getVisibility() == View.VISIBLE
                && blocks.getChildAt(blocks.getHeaderViewsCount()).findViewById(R.id.name_view) != null);
        // The first row after the headers is the new class, with its session count of 10 in the
        // label.
        assertEquals("水彩入门班(0/10)", text(blocks.getChildAt(blocks.getHeaderViewsCount()), R.id.name_view));
    }

    @Test
    public void editAPeriodClassKeepsItsStartDateWhenThePickerIsCancelled() {
        CurriculumAllListActivity classes = launch(CurriculumAllListActivity.class);
        ListView list = (ListView) classes.findViewById(R.id.curriculum_list_view);
        // Waits for more than three rows, then clicks the edit button of the row named 水彩提高班.
        waitFor(() -> list.getChildCount() > 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("水彩提高班".equals(text(list.getChildAt(i), R.id.name_textview))) {
                list.getChildAt(i).findViewById(R.id.bj_view).performClick();
            }
        }
        Intent editIntent = shadowOf(classes).getNextStartedActivity();
        CurriculumIfoActivity info = launch(CurriculumIfoActivity.class, editIntent);
        assertEquals("编辑班课", text(info.getActionBar().getCustomView(), R.id.action_bar_title));
        // Edit mode loads the stored settings into every label before anything is changed.
        assertEquals("滨江校区", value(info, R.id.campus_view));
        assertEquals("素描", value(info, R.id.type_view));
        assertEquals("按有效期收费 2025-03-01至2025-06-30", value(info, R.id.charging_view));
        // An unlimited enrollment is stored as person -1, asserted once the form is saved.
        assertEquals("不限", value(info, R.id.enrollment_view));
        assertEquals("初中、高中", value(info, R.id.crowd_view));

        Intent[] started = new Intent[1];
        ChargingModeActivity charging = open(info, R.id.charging_view, ChargingModeActivity.class, started);
        assertEquals("2025-03-01", text(charging.getWindow().getDecorView(), R.id.start_date_value_view));
        // Opening the start-date picker and cancelling it must leave 2025-03-01 in place.
        charging.startDateAction(null);
        charging.findViewById(R.id.canle_view).performClick();
        charging.endDateAction(null);
        ((DatePicker) charging.findViewById(R.id.time_picker_date)).updateDate(2025, 6, 31);
        charging.findViewById(R.id.true_view).performClick();
        // Flips the screen's switch and enters 20 sessions; the saved record keeps times 20
        // alongside the period.
        charging.findViewById(R.id.open_switch_view).performClick();
        ((EditText) charging.findViewById(R.id.bcs_view)).setText("20");
        answer(info, started[0], charging);
        SFModuleVo mode = (SFModuleVo) shadowOf(charging).getResultIntent().getSerializableExtra("sfModuleVo");
        // The returned SFModuleVo must still carry the original start date, not a date taken from
        // the cancelled picker.
        assertEquals("2025-03-01", mode.getStart_date());
        assertEquals("按有效期收费 2025-03-01至2025-07-31", value(info, R.id.charging_view));

        save(info);
        waitFor(info::isFinishing);
        Map<String, Object> course = server.db().findFirst("courses", "course_name", "水彩提高班");
        assertEquals("2025-03-01", course.get("start_date"));
        assertEquals("2025-07-31", course.get("end_date"));
        assertEquals(20L, Db.num(course.get("times")));
        // Fields not touched on this screen, such as amount, enrollment and crowd, must come
        // through as they were stored.
        assertEquals(3600.0, ((Number) course.get("amount")).doubleValue(), 0.001);
        assertEquals(-1L, Db.num(course.get("person")));
        assertEquals("初中,高中", course.get("crowd"));
    }
}
