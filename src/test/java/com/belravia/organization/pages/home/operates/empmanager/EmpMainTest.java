/*
 * Checks that the staff-management menu lists only the entries the logged-in role allows, and
 * which screen each entry starts. The same brand is entered first with a full-access account and
 * then with a limited one.
 */
package com.belravia.organization.pages.home.operates.empmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belravia.organization.pages.home.operates.empmanager.empaudit.AuditListActivity;
import com.belravia.organization.pages.home.operates.empmanager.emps.EmpListActivity;
import com.belravia.organization.pages.home.operates.empmanager.rolemanager.RoleListActivity;
import com.belravia.organization.storage.vo.ItemVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

public class EmpMainTest extends AppTestBase {

    /**
     * Appends each item's name followed by ";", giving a single comparable string such as "a;b;"
     * that also fixes the order.
     */
    private static String names(ListAdapter items) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) {
            s.append(((ItemVO) items.getItem(i)).getName()).append(";");
        }
        return s.toString();
    }

    /** As ManagerFragment's tile 106 opens it: no extras. */
    @Test
    public void menuShowsTheEntriesTheRoleAllowsAndOpensTheirScreens() {
        loginAs("13800000004", 13);
        EmpMainActivity main = launch(EmpMainActivity.class);
        ListView items = (ListView) main.findViewById(R.id.item_listview);
        assertEquals("员工列表;角色管理;职级设置;员工审核;员工通讯录;", names(items.getAdapter()));

        // The third entry maps to null because clicking it starts no activity. Two different
        // EmpListActivity classes, from different packages, sit at the first and last positions.
        String[] screens = {EmpListActivity.class.getName(), RoleListActivity.class.getName(), null,
                AuditListActivity.class.getName(),
                com.belravia.organization.pages.home.operates.empmanager.emplist.EmpListActivity.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            // A null view is passed; the click is handled by position alone.
            items.performItemClick(null, i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i], next == null ? null : next.getComponent().getClassName());
        }

        // 李华's role 教务 in the same brand only has the contacts
        loginAs("13800000002", 13);
        // A fresh launch after the second login shows a single entry.
        EmpMainActivity limited = launch(EmpMainActivity.class);
        assertEquals("员工通讯录;", names(((ListView) limited.findViewById(R.id.item_listview)).getAdapter()));
    }
}
