/*
 * Robolectric tests that drive the role list, the role editor and the permission-tree screen
 * through their click handlers and the intents they start, then check both the drawn rows and the
 * role records in the test server's database. Each test logs in first and builds the role list
 * before any row or permission helper touches it. Results from child screens never arrive by
 * themselves. They are handed back with receiveResult, or by passing the intent a screen started
 * to the list's controller through newIntent. The row counts and the module totals asserted here
 * come from the server's seed data.
 */
package com.belravia.organization.pages.home.operates.empmanager.rolemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belravia.organization.constants.RoleConstants;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Db;

public class RoleTest extends AppTestBase {

    /**
     * Casts the view found by id to TextView, so a missing id or a non-text view fails the test
     * with an exception rather than returning empty text.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the right-hand slot of the custom action bar. On the role list this starts the
     * editor; on the editor, input and permission screens it submits.
     */
    private static void tapRight(Activity activity) {
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    /**
     * Returns the first ROLES record whose name column matches. Tests use a null result to prove
     * that a role was renamed away or deleted.
     */
    private static Map<String, Object> role(String name) {
        return server.db().findFirst(Db.ROLES, "name", name);
    }

    /** The role list as EmpMainActivity's entry 2 opens it, once its rows are there. */
    private static ActivityController<RoleListActivity> roleList(int rows) {
        // setup() takes the activity through create, start and resume so the list view exists. The
        // controller is returned so that a test can later deliver newIntent to this same instance.
        ActivityController<RoleListActivity> controller = Robolectric.buildActivity(RoleListActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.role_list_view);
        // The wait is on an exact count, so passing the wrong number of rows stalls the test
        // instead of letting it go on.
        waitFor(() -> list.getAdapter().getCount() == rows);
        return controller;
    }

    private static View row(Activity roles, int position) {
        ListView list = (ListView) roles.findViewById(R.id.role_list_view);
        // A null convertView makes the adapter inflate a fresh row, so assertions see the binding
        // for that position whether or not it is laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Switches every permission on in the permission screen once its tree is loaded. */
    private static RoleManagerV2Activity allRights(Intent open) {
        RoleManagerV2Activity rights = launch(RoleManagerV2Activity.class, open);
        ListView tree = (ListView) rights.findViewById(R.id.role_listview);
        // The tree stays hidden until its data is loaded; clicking the switch before then would
        // act on an empty tree.
        waitFor(() -> tree.getVisibility() == View.VISIBLE);
        // Header view 0 of the tree carries the master switch whose click turns everything on.
        shadowOf(tree).getHeaderViews().get(0).findViewById(R.id.open_switch_view).performClick();
        return rights;
    }

    /**
     * Depth-first search of the view hierarchy that returns true at the first ProgressBar found.
     * It lets a test wait for a request to finish when the row count does not change.
     */
    private static boolean loading(View view) {
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void roleIsAddedWithDescriptionAndPermissionsAndJoinsTheList() {
        // The logged-in account belongs to agency 13, and that is the agency_id checked on the new
        // role at the end.
        loginAs("13800000004", 13);
        ActivityController<RoleListActivity> controller = roleList(5);
        RoleListActivity roles = controller.get();
        View principal = row(roles, 0);
        assertEquals("校长", text(principal, R.id.name_view));
        // Row 0 hides manager_view and shows right_view, while the ordinary role at row 3 shows
        // manager_view and a placeholder for its empty description.
        assertEquals(View.GONE, principal.findViewById(R.id.manager_view).getVisibility());
        assertEquals(View.VISIBLE, principal.findViewById(R.id.right_view).getVisibility());
        View desk = row(roles, 3);
        assertEquals("前台", text(desk, R.id.name_view));
        assertEquals("暂无", text(desk, R.id.des_view));
        assertEquals(View.VISIBLE, desk.findViewById(R.id.manager_view).getVisibility());

        tapRight(roles);
        AddOrEditRoleActivity editor = launch(AddOrEditRoleActivity.class, shadowOf(roles).getNextStartedActivity());
        assertEquals("添加角色", text(editor.getActionBar().getCustomView(), R.id.action_bar_title));
        // Submitting before a name is typed only raises the prompt toast; no screen is started.
        tapRight(editor);
        assertEquals("请输入角色名称", ShadowToast.getTextOfLatestToast());

        type(editor, R.id.role_name_view, "招生顾问");
        // selectedDesAction starts the text input screen. Once it is confirmed, the editor shows
        // only a marker, and the typed text turns up later in the list row and the intro column.
        editor.selectedDesAction(null);
        BaseInputActivity input = launch(BaseInputActivity.class, shadowOf(editor).getNextStartedActivity());
        type(input, R.id.input_editText, "负责招生咨询");
        tapRight(input);
        assertEquals("已输入", text(editor.getWindow().getDecorView(), R.id.role_des));

        // setRoleAction starts the permission screen; a new role has no granted modules, so its
        // intent carries no "roles" array.
        editor.setRoleAction(null);
        Intent toRights = shadowOf(editor).getNextStartedActivity();
        assertNull(toRights.getStringArrayExtra("roles"));
        RoleManagerV2Activity rights = allRights(toRights);
        ListView tree = (ListView) rights.findViewById(R.id.role_listview);
        // The header title of the tree is built from the role name typed in the editor.
        assertEquals("为招生顾问开启可以使用的功能", text(shadowOf(tree).getHeaderViews().get(0), R.id.title_view));
        tapRight(rights);
        assertEquals(Activity.RESULT_OK, shadowOf(rights).getResultCode());
        // Hands the permission screen's result intent to the editor's result handler, which then
        // shows the chosen marker.
        shadowOf(editor).receiveResult(toRights, Activity.RESULT_OK, shadowOf(rights).getResultIntent());
        assertEquals("已选择", text(editor.getWindow().getDecorView(), R.id.role_set_value));

        tapRight(editor);
        // Saving starts an intent back to the list; resolving it confirms that it targets
        // RoleListActivity.
        Intent back = waitForStarted(editor);
        assertEquals(RoleListActivity.class.getName(),
                editor.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // Delivering that intent to the existing list through newIntent makes it reload, going
        // from 5 rows to 6, with the new role last at position 5.
        controller.newIntent(back);
        waitFor(() -> ((ListView) roles.findViewById(R.id.role_list_view)).getAdapter().getCount() == 6);
        assertEquals("招生顾问", text(row(roles, 5), R.id.name_view));
        assertEquals("负责招生咨询", text(row(roles, 5), R.id.des_view));

        Map<String, Object> added = role("招生顾问");
        assertEquals(13L, Db.num(added.get("agency_id")));
        assertEquals("负责招生咨询", added.get("intro"));
        // Because the master switch granted everything, the length of module_id equals the size of
        // the whole module table.
        assertEquals(server.db().table(Db.MODULES).size(), ((List<?>) added.get("module_id")).size());
    }

    @Test
    public void permissionsSetFromTheListReachTheStaffOfTheRole() {
        // 孙悦 holds 前台, which has no permissions yet
        loginAs("13900000012", 13);
        // Before the change, isShow("marketing", "cx") is false for the account that holds the 前台
        // role.
        assertFalse(RoleConstants.isShow("marketing", "cx"));
        loginAs("13800000004", 13);
        RoleListActivity roles = roleList(5).get();
        // set_tag_view on a row opens the permission screen directly, with the role's name in the
        // "roleName" extra.
        row(roles, 3).findViewById(R.id.set_tag_view).performClick();
        Intent open = shadowOf(roles).getNextStartedActivity();
        assertEquals("前台", open.getStringExtra("roleName"));
        RoleManagerV2Activity rights = allRights(open);
        // one block per top group of the permission tree
        assertEquals(5, ((ListView) rights.findViewById(R.id.role_listview)).getAdapter().getCount() - 1);
        tapRight(rights);
        // Waiting for the screen to finish ensures the save request has completed before the
        // database is read.
        waitFor(rights::isFinishing);

        Map<String, Object> desk = role("前台");
        assertEquals(server.db().table(Db.MODULES).size(), ((List<?>) desk.get("module_id")).size());
        // the role had no description, and still has none
        assertEquals("", desk.get("intro"));

        // Logging in again as that holder reloads their permissions, so the same isShow check now
        // returns true.
        loginAs("13900000012", 13);
        assertTrue(RoleConstants.isShow("marketing", "cx"));
    }

    /** The row of a module in the permission screen's tree, once drawn. */
    private static View moduleRow(RoleManagerV2Activity rights, String name) {
        // Only rows that are laid out are searched, both in the outer tree and in each block's
        // nested c_role_listview. The method returns null until the row is drawn, which is why
        // callers poll it.
        ListView tree = (ListView) rights.findViewById(R.id.role_listview);
        for (int i = 0; i < tree.getChildCount(); i++) {
            ListView rows = (ListView) tree.getChildAt(i).findViewById(R.id.c_role_listview);
            // Children without a nested list, such as the header, give null and are skipped.
            for (int j = 0; rows != null && j < rows.getChildCount(); j++) {
                if (name.equals(text(rows.getChildAt(j), R.id.role_name))) {
                    return rows.getChildAt(j);
                }
            }
        }
        return null;
    }

    @Test
    public void aRowSwitchedOffGrantsNoneOfTheModulesUnderIt() {
        loginAs("13800000004", 13);
        RoleListActivity roles = roleList(5).get();
        row(roles, 3).findViewById(R.id.set_tag_view).performClick();
        RoleManagerV2Activity rights = allRights(shadowOf(roles).getNextStartedActivity());
        // Polls until the module row exists and its switch carries a tag, and only then clicks it.
        waitFor(() -> moduleRow(rights, "员工管理") != null
                && moduleRow(rights, "员工管理").findViewById(R.id.open_switch_view).getTag() != null);
        // After the master switch turned everything on, this click switches just this row off.
        moduleRow(rights, "员工管理").findViewById(R.id.open_switch_view).performClick();
        tapRight(rights);
        waitFor(rights::isFinishing);

        Object staff = server.db().findFirst(Db.MODULES, "name", "员工管理").get("id");
        List<?> granted = (List<?>) role("前台").get("module_id");
        // The granted list ends up six entries short of the whole module table.
        assertEquals(server.db().table(Db.MODULES).size() - 6, granted.size());
        for (Map<String, Object> module : server.db().findAll(Db.MODULES, "parent_id", staff)) {
            // Ids are compared as strings, and the assertion message prints the whole granted list
            // if a child of the switched-off module slipped through.
            assertFalse(granted.toString(), granted.contains(String.valueOf(module.get("id"))));
        }
    }

    @Test
    public void roleIsRenamedAndAnUnusedOneDeletedButNotOneStaffHold() {
        loginAs("13800000004", 13);
        ActivityController<RoleListActivity> controller = roleList(5);
        RoleListActivity roles = controller.get();
        // edit_tag_view opens the editor for that role, titled for editing instead of adding.
        row(roles, 2).findViewById(R.id.edit_tag_view).performClick();
        AddOrEditRoleActivity editor = launch(AddOrEditRoleActivity.class, shadowOf(roles).getNextStartedActivity());
        assertEquals("编辑角色", text(editor.getActionBar().getCustomView(), R.id.action_bar_title));
        // The chosen marker appears once the editor has loaded the role's existing permissions.
        // Reading module_id after that gives the value to compare after the rename.
        waitFor(() -> "已选择".equals(text(editor.getWindow().getDecorView(), R.id.role_set_value)));
        List<?> moduleIds = (List<?>) role("教务").get("module_id");
        type(editor, R.id.role_name_view, "教务主任");
        tapRight(editor);
        controller.newIntent(waitForStarted(editor));
        assertEquals("教务主任", text(row(roles, 2), R.id.name_view));
        // A rename keeps 5 rows, removes the old name from the database and carries over the same
        // module_id list.
        assertEquals(5, ((ListView) roles.findViewById(R.id.role_list_view)).getAdapter().getCount());
        assertNull(role("教务"));
        assertEquals(moduleIds, role("教务主任").get("module_id"));

        // 孙悦 holds 前台: the server keeps it
        row(roles, 3).findViewById(R.id.delete_tag_view).performClick();
        // Confirms the delete dialog through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A refused delete leaves the count at 5, so the test waits for the progress bar to go
        // instead.
        waitFor(() -> !loading(roles.getWindow().getDecorView()));
        assertEquals("前台", text(row(roles, 3), R.id.name_view));
        assertNotNull(role("前台"));

        // The role at row 4 has no holders, so its deletion succeeds and the list drops from 5
        // rows to 4.
        row(roles, 4).findViewById(R.id.delete_tag_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((ListView) roles.findViewById(R.id.role_list_view)).getAdapter().getCount() == 4);
        assertNull(role("兼职助教"));
    }
}
