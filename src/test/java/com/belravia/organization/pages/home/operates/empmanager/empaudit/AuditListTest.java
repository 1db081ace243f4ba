/*
 * Walks the staff application audit list: one applicant is passed and another refused through the
 * dialog buttons. Each decision must update the row's status text and be stored as a numeric
 * status on the application. The contact list opened afterwards then holds the passed applicant
 * only.
 */
package com.belravia.organization.pages.home.operates.empmanager.empaudit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.organization.pages.home.operates.empmanager.emplist.EmpListActivity;
import com.belravia.organization.storage.vo.emp.SortEmpVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

import java.util.Map;

import backend.Db;

public class AuditListTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Map<String, Object> application(String name) {
        return server.db().findFirst("applications", "name", name);
    }

    @Test
    public void passedApplicantJoinsTheStaffAndRefusedOneDoesNot() {
        // The second argument 13 differs from the timetable tests, so this brand's applications
        // and staff are used.
        loginAs("13800000004", 13);
        // its middle four digits (1391) also open the number
        application("吴磊").put("phone", "13913912345");
        AuditListActivity audit = launch(AuditListActivity.class);
        ListView list = (ListView) audit.findViewById(R.id.emp_list_view);
        // Two pending applications are expected before anything is decided.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // getView with a null convertView builds a detached row. The test clicks inside it and
        // waits on its status text, so the decision must update this same view.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("赵静", text(first, R.id.name_textview));
        // Masking keeps the first three and last four digits; 13913912345 becomes 139****2345.
        assertEquals("138****0003", text(first, R.id.phone_textview));
        assertEquals("应聘钢琴老师", text(first, R.id.des_textview));
        assertEquals(View.VISIBLE, first.findViewById(R.id.emp_check).getVisibility());

        first.findViewById(R.id.emp_check).performClick();
        tapDialogButton("通过");
        waitFor(() -> "已通过".equals(text(first, R.id.emp_pass_status)));
        // Once decided, the check button is hidden, so a row cannot be decided twice from the
        // list.
        assertEquals(View.GONE, first.findViewById(R.id.emp_check).getVisibility());
        // Db.num turns the stored status into a long. Passed is stored as 1 and refused as 2.
        assertEquals(1L, Db.num(application("赵静").get("status")));

        View second = list.getAdapter().getView(1, null, list);
        assertEquals("139****2345", text(second, R.id.phone_textview));
        second.findViewById(R.id.emp_check).performClick();
        tapDialogButton("拒绝");
        waitFor(() -> "已拒绝".equals(text(second, R.id.emp_pass_status)));
        assertEquals(2L, Db.num(application("吴磊").get("status")));

        // the contacts now hold 赵静, and not 吴磊
        EmpListActivity contacts = launch(EmpListActivity.class);
        ListView people = (ListView) contacts.findViewById(R.id.sort_list_view);
        // Five contacts now, one more than the four the contact test sees before any audit.
        waitFor(() -> people.getAdapter().getCount() == 5);
        SortEmpVO joined = null;
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            SortEmpVO emp = (SortEmpVO) people.getAdapter().getItem(i);
            assertNotEquals("吴磊", emp.getName());
            if ("赵静".equals(emp.getName())) {
                joined = emp;
            }
        }
        assertNotNull(joined);
        // The passed applicant is sorted under the letter Z.
        assertEquals("Z", joined.getSortLetters());
    }
}
