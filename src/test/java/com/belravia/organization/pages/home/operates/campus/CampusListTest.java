/*
 * Robolectric tests of the campus list screen. After logging in as the seeded account, one test
 * waits for the rows to render and checks the two campus names in order. It then taps the second
 * row and follows the started intent into the classroom list, checking that the chosen CampusVO
 * travels as the "campusVO" extra and that the classroom screen shows a single room. The other
 * test logs in with the default account and expects the empty notice with its add button hidden.
 */
package com.belravia.organization.pages.home.operates.campus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.organization.pages.home.operates.classroommanager.ClassRoomListActivity;
import com.belravia.organization.storage.vo.CampusVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CampusListTest extends AppTestBase {

    /**
     * Reads only attached child views, so it reflects what is on screen rather than the adapter's
     * full contents; rows without the view or with it hidden are skipped, and nothing is returned
     * while the list itself is hidden.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE && list.getVisibility() == View.VISIBLE) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void campusListShowsTheBrandsCampusesAndOpensTheirClassrooms() {
        loginAs("13800000002", 12);
        // tile 104 starts the list without extras
        CampusListActivity campuses = launch(CampusListActivity.class);
        ListView list = (ListView) campuses.findViewById(R.id.campus_list_view);
        // Rows appear only after the data loads, so the test polls until exactly two names are
        // visible before asserting their order.
        waitFor(() -> texts(list, R.id.campus_name_view).size() == 2);
        assertEquals("[人民路校区, 滨江校区]", texts(list, R.id.campus_name_view).toString());

        // Child index 1 and adapter position 1 are used as the same number, which holds only while
        // the list has no header views.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(campuses).getNextStartedActivity();
        assertEquals(ClassRoomListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("滨江校区", ((CampusVO) started.getSerializableExtra("campusVO")).getName());

        // Launching with the captured intent gives the classroom screen the same extras, so it
        // loads rooms for the chosen campus.
        ClassRoomListActivity rooms = launch(ClassRoomListActivity.class, started);
        ListView roomList = (ListView) rooms.findViewById(R.id.class_room_list);
        waitFor(() -> texts(roomList, R.id.cr_name_view).size() == 1);
        assertEquals("多功能厅", texts(roomList, R.id.cr_name_view).get(0));
    }

    @Test
    public void aBrandWithoutCampusesShowsTheEmptyNotice() {
        // Unlike the first test, this one expects the account used by login() to have no campuses
        // at all.
        login();
        CampusListActivity campuses = launch(CampusListActivity.class);
        View nullView = campuses.findViewById(R.id.null_view);
        waitFor(() -> nullView.getVisibility() == View.VISIBLE);
        assertEquals("暂无校区", ((TextView) nullView.findViewById(R.id.notices_view)).getText().toString());
        // The empty notice is informational here: its add button must stay gone.
        assertEquals(View.GONE, nullView.findViewById(R.id.add_item_view).getVisibility());
    }
}
