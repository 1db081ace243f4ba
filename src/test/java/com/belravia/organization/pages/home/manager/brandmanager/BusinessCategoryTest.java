/*
 * Tests the business category screens. JYTypeActivity, opened for result from the brand record,
 * lists the chosen categories. TypeSelectedActivity walks the category tree one level per screen,
 * each level launched from the intent the previous one recorded. On confirm it sends the chosen
 * leaf back by JYTypeActivity's own action, which the controller delivers with newIntent.
 * Additions and deletions are checked against agency 11's brand_types rows, and the count returns
 * to the brand record through the activity result.
 */
package com.belravia.organization.pages.home.manager.brandmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.vo.TypeVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

public class BusinessCategoryTest extends AppTestBase {

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    private static String rowText(ListView list, int position, int textId) {
        // Asks the adapter for a new row view instead of a laid-out child, so rows can be read
        // even when the list has not been laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    private static void tapRow(ListView list, String name) {
        // Scans every row and clicks the first one whose name matches exactly, using the position
        // as the item id too. If none matches, it throws AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(rowText(list, i, R.id.type_list_item_view))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void tapRight(Activity activity) {
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    private static TypeSelectedActivity level(Intent intent) {
        TypeSelectedActivity level = launch(TypeSelectedActivity.class, intent);
        // Each level loads its rows after launch, so the wait ends once at least one row is
        // present.
        waitFor(() -> list(level, R.id.type_list).getAdapter().getCount() > 0);
        return level;
    }

    /** Opens the categories as the brand record's row does, and waits for the stored ones. */
    private static ActivityController<JYTypeActivity> openCategories(AddMyBrandActivity brand) {
        tap(brand, R.id.jylm_view);
        // The brand row starts the screen for result, and the controller is kept so newIntent can
        // deliver answers and the result can be read.
        ActivityController<JYTypeActivity> jy = Robolectric.buildActivity(JYTypeActivity.class,
                shadowOf(brand).getNextStartedActivityForResult().intent).setup();
        // Agency 11 starts with exactly two stored categories.
        waitFor(() -> list(jy.get(), R.id.selected_types_listview).getAdapter().getCount() == 2);
        return jy;
    }

    private static AddMyBrandActivity brand() {
        AddMyBrandActivity brand = launch(AddMyBrandActivity.class);
        waitFor(() -> brand.findViewById(R.id.activity_add_my_brand).getVisibility() == View.VISIBLE);
        return brand;
    }

    private static List<Map<String, Object>> stored() {
        return server.db().findAll("brand_types", "agency_id", 11L);
    }

    @Test
    public void categoryPickedInTheTreeIsAddedAndCounted() {
        login();
        AddMyBrandActivity brand = brand();
        ActivityController<JYTypeActivity> jy = openCategories(brand);
        assertEquals("艺术培训>音乐>钢琴", rowText(list(jy.get(), R.id.selected_types_listview), 0, R.id.name_view));

        jy.get().toAddTypeAction(null);
        TypeSelectedActivity roots = level(shadowOf(jy.get()).getNextStartedActivity());
        assertEquals("选择经营类目", ((TextView) roots.findViewById(R.id.title_view)).getText().toString());
        // There are three root categories, and tapping one opens its second level.
        assertEquals(3, list(roots, R.id.type_list).getAdapter().getCount());
        tapRow(list(roots, R.id.type_list), "艺术培训");
        TypeSelectedActivity second = level(shadowOf(roots).getNextStartedActivity());
        tapRow(list(second, R.id.type_list), "美术");
        TypeSelectedActivity third = level(shadowOf(second).getNextStartedActivity());
        assertEquals("艺术培训>美术", ((TextView) third.findViewById(R.id.title_view)).getText().toString());
        tapRow(list(third, R.id.type_list), "书法");
        // The leaf is tapped on the third level before confirming, because confirming with no
        // choice starts nothing.
        tapRight(third);

        // The answer comes back by JYTypeActivity's own action, to the running screen (single top).
        Intent answer = shadowOf(third).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0);
        assertEquals(JYTypeActivity.class.getName(), target.activityInfo.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, target.activityInfo.launchMode);
        // Delivers the answer to the running JYTypeActivity, as single-top would on a device.
        jy.newIntent(answer);

        ListView chosen = list(jy.get(), R.id.selected_types_listview);
        waitFor(() -> chosen.getAdapter().getCount() == 3);
        assertEquals("艺术培训>美术>书法", rowText(chosen, 2, R.id.name_view));
        // The new category is the third stored row, and each level's code is stored as a string in
        // its own field.
        Map<String, Object> added = stored().get(2);
        assertEquals("20000", added.get("cate_code1"));
        assertEquals("20200", added.get("cate_code2"));
        assertEquals("20202", added.get("cate_code3"));

        assertEquals(Activity.RESULT_OK, shadowOf(jy.get()).getResultCode());
        // The result is passed to the brand screen by hand, which then shows the count of 3.
        shadowOf(brand).receiveResult(new Intent(brand, JYTypeActivity.class), Activity.RESULT_OK, shadowOf(jy.get()).getResultIntent());
        assertEquals("3个类目", ((TextView) brand.findViewById(R.id.jylm_value_view)).getText().toString());
    }

    @Test
    public void categoryIsDeletedInEditMode() {
        login();
        ActivityController<JYTypeActivity> jy = openCategories(brand());
        ListView chosen = list(jy.get(), R.id.selected_types_listview);
        // The right button switches the list into edit mode, which shows each row's delete button.
        tapRight(jy.get());
        View row = chosen.getAdapter().getView(0, null, chosen);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_view).getVisibility());

        row.findViewById(R.id.delete_view).performClick();
        // Deleting asks for confirmation, and nothing is removed until the positive button is
        // clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> chosen.getAdapter().getCount() == 1);
        assertEquals("语言培训>英语>少儿英语", rowText(chosen, 0, R.id.name_view));
        assertEquals(1, stored().size());
        // The result intent carries the remaining count in "num".
        assertEquals(1, shadowOf(jy.get()).getResultIntent().getIntExtra("num", 0));
    }

    @Test
    public void confirmWithoutAChoiceDoesNothing() {
        login();
        // The level is launched directly with only the action extra that names where answers go.
        TypeSelectedActivity roots = level(new Intent().putExtra("action", JYTypeActivity.class.getName()));
        tapRight(roots);
        assertNull(shadowOf(roots).getNextStartedActivity());
    }

    @Test
    public void categoryAlreadyChosenIsNotAddedTwice() {
        login();
        ActivityController<JYTypeActivity> jy = openCategories(brand());
        // Builds the same leaf as the first stored category, including its parent chain and full
        // name, as the tree would send it.
        TypeVO root = new TypeVO("艺术培训", 20000);
        TypeVO second = new TypeVO("音乐", 20100);
        second.setParentTypeVO(root);
        TypeVO leaf = new TypeVO("钢琴", 20101);
        leaf.setParentTypeVO(second);
        leaf.setAllName("艺术培训>音乐>钢琴");

        jy.newIntent(new Intent(JYTypeActivity.class.getName()).putExtra("typeVO", leaf));

        // The loading view covers the page until the reply.
        ViewGroup page = (ViewGroup) ((ViewGroup) jy.get().findViewById(android.R.id.content)).getChildAt(0);
        // The wait ends once the loading view has gone and the reply has been handled.
        waitFor(() -> page.getChildCount() == 1);
        assertEquals(2, list(jy.get(), R.id.selected_types_listview).getAdapter().getCount());
        assertEquals(2, stored().size());
        // The duplicate stores nothing and the result stays canceled, because the list did not
        // change.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(jy.get()).getResultCode());
    }
}
