/*
 * Checks the staff contact list and the staff detail page it opens. Rows must come in letter
 * order, with a letter header only on the first row of each group. The detail page shows a masked
 * phone number while its dial and message actions use the full number.
 */
package com.belravia.organization.pages.home.operates.empmanager.emplist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

public class EmpContactsTest extends AppTestBase {

    /**
     * This overload reads text from a row view; the Activity overload below reads it from a
     * screen.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** As EmpMainActivity's entry 8 opens it: no extras. */
    @Test
    public void contactsAreGroupedByLetterAndOpenAStaffMember() {
        loginAs("13800000004", 13);
        EmpListActivity contacts = launch(EmpListActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.sort_list_view);
        // Four staff members are expected for this brand.
        waitFor(() -> list.getAdapter().getCount() == 4);

        // 李华 and 刘洋 under L, then 孙悦 (S), then the creator 王芳 (W)
        String[] names = {"李华", "刘洋", "孙悦", "王芳"};
        String[] headers = {"L", null, "S", "W"};
        // A null header means the row continues the previous letter group, so its catalog view
        // must be GONE.
        for (int i = 0; i < names.length; i++) {
            // Each row is built fresh with a null convertView, so the check does not depend on
            // what the list has laid out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], text(row, R.id.name_textview));
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.catalog).getVisibility());
            if (headers[i] != null) {
                assertEquals(headers[i], text(row, R.id.catalog));
            }
        }
        View liu = list.getAdapter().getView(1, null, list);
        assertEquals("洋洋", text(liu, R.id.nickname_textview));
        assertEquals("教务", text(liu, R.id.role_name_textview));
        // A member with no campus shows "暂无" both in the row and as the only child of the detail
        // page's campus list.
        assertEquals("暂无", text(liu, R.id.campus_textview));
        assertEquals("创始人", text(list.getAdapter().getView(3, null, list), R.id.role_name_textview));

        // Clicking a row starts EmpDetailActivity for that member, and that intent is then
        // launched by hand.
        list.performItemClick(liu, 1, 1);
        Intent open = shadowOf(contacts).getNextStartedActivity();
        assertEquals(EmpDetailActivity.class.getName(), open.getComponent().getClassName());
        EmpDetailActivity detail = launch(EmpDetailActivity.class, open);
        assertEquals("洋洋", text(detail, R.id.username_view));
        assertEquals("刘洋", text(detail, R.id.name_value_view));
        // The detail page masks the number the same way as the audit list, keeping three leading
        // and four trailing digits.
        assertEquals("139****0011", text(detail, R.id.tel_valie_view));
        assertEquals("全职", text(detail, R.id.job_state_valie_view));
        assertEquals("钢琴", text(detail, R.id.zskc_valie_view));
        LinearLayout campuses = (LinearLayout) detail.findViewById(R.id.campus_value_view);
        assertEquals("暂无", ((TextView) campuses.getChildAt(0)).getText().toString());
        assertEquals("教务", text(detail, R.id.role_valie_view));

        // The action methods are called directly with a null view; the test expects them not to
        // need the view.
        detail.callPhoneAction(null);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial and message URIs carry the full unmasked number, with the tel: and smsto:
        // schemes.
        assertEquals("tel:13900000011", dial.getDataString());
        detail.sendMessageAction(null);
        Intent message = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:13900000011", message.getDataString());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
