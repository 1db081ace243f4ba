/*
 * Tests agency 12's class list: the row text of two seeded classes, opening one class's timetable,
 * deleting a class, and rebinding a recycled row. The tall-screen qualifier keeps both rows laid
 * out, because row() searches only drawn children.
 */
package com.belravia.organization.pages.home.teachings.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.organization.pages.home.operates.curriculum.classtime.ClassTimeListActivity;
import com.belravia.organization.storage.vo.CurriculumVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@Config(qualifiers = "h1600dp")
public class CurriculumAllListTest extends AppTestBase {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawn row whose name_textview matches, or null while it is not drawn or after it
     * is removed. Children without that view are skipped.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(R.id.name_textview);
            if (view != null && name.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void classListShowsTheClassesOpensTheirLessonsAndDeletesOne() {
        loginAs("13800000002", 12);
        // tile 201 starts the list without extras
        CurriculumAllListActivity classes = launch(CurriculumAllListActivity.class);
        ListView list = (ListView) classes.findViewById(R.id.curriculum_list_view);
        waitFor(() -> row(list, "素描基础班") != null && row(list, "水彩提高班") != null);
        View sketch = row(list, "素描基础班");
        assertEquals("素描", text(sketch, R.id.des_view));
        assertEquals("招生人数：20人", text(sketch, R.id.zs_num_view));
        assertEquals("收费模式：按次", text(sketch, R.id.sf_module_view));
        assertEquals("预计开课日：2025-03-01", text(sketch, R.id.kk_data_view));
        assertEquals("班课总价：2400.00元", text(sketch, R.id.kk_prices_view));
        assertEquals("人民路校区", text(sketch, R.id.campus_name_view));
        View watercolour = row(list, "水彩提高班");
        // A class without an enrolment limit shows 不限 instead of a number, and each class shows
        // its own fee mode.
        assertEquals("招生人数：不限", text(watercolour, R.id.zs_num_view));
        assertEquals("收费模式：按时收费", text(watercolour, R.id.sf_module_view));

        // 排课: the timetable of that one class
        sketch.findViewById(R.id.pk_view).performClick();
        // The intent carries the chosen class as a serializable CurriculumVO under "curriculumVO".
        Intent lessons = shadowOf(classes).getNextStartedActivity();
        assertEquals(ClassTimeListActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals("素描基础班", ((CurriculumVO) lessons.getSerializableExtra("curriculumVO")).getName());
        ClassTimeListActivity timetable = launch(ClassTimeListActivity.class, lessons);
        ListView blocks = (ListView) timetable.findViewById(R.id.ct_listview);
        // Header and footer views are subtracted so that only the one data block of this class is
        // counted.
        waitFor(() -> blocks.getCount() - blocks.getHeaderViewsCount() - blocks.getFooterViewsCount() == 1);
        // When opened for a single class, the timetable keeps its search section GONE.
        assertEquals(View.GONE, timetable.findViewById(R.id.search_content_view).getVisibility());

        // sc_view asks for confirmation, and the positive button of that dialog performs the
        // delete.
        watercolour.findViewById(R.id.sc_view).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(list, "水彩提高班") == null);
        assertNull(server.db().findFirst("courses", "course_name", "水彩提高班"));
        // After the delete, agency 12 has exactly one course left.
        assertEquals(1, server.db().findAll("courses", "agency_id", 12L).size());
    }

    @Test
    public void aRowRecycledForAClassWithoutPhotosDropsThePreviousPicture() {
        // The photo is added before login, so the first load of the sketch row fetches a picture.
        server.db().findFirst("courses", "course_name", "素描基础班").put("photo", "facility_1.png");
        loginAs("13800000002", 12);
        CurriculumAllListActivity classes = launch(CurriculumAllListActivity.class);
        ListView list = (ListView) classes.findViewById(R.id.curriculum_list_view);
        waitFor(() -> row(list, "素描基础班") != null && row(list, "水彩提高班") != null);
        View sketch = row(list, "素描基础班");
        ImageView picture = (ImageView) sketch.findViewById(R.id.bk_logo_imageView);
        // The picture is set as the ImageView's background, not its source, so that is what the
        // test waits on.
        waitFor(() -> picture.getBackground() instanceof BitmapDrawable);

        // the sketch row, scrolled away, is bound to the watercolour class (no photos)
        int watercolour = list.getPositionForView(row(list, "水彩提高班"));
        // Passing the sketch row as convertView for the watercolour position must return that same
        // view, rebound. Since watercolour has no photo, the adapter has to clear the old
        // background, or the stale picture would stay.
        assertEquals(sketch, list.getAdapter().getView(watercolour, sketch, list));
        assertEquals("水彩提高班", text(sketch, R.id.name_textview));
        assertNull(picture.getBackground());
    }
}
