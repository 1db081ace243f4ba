/*
 * A Robolectric test that follows the team menu to one team's empty list and on to its add screen,
 * checking the extras passed at each step. afterDelay runs the 100 ms delayed load and then waits
 * until the page's root layout has a single child again, meaning the loading layer has been
 * removed. The same wait serves both the menu and the list activity.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.teampresentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.libs.views.ListViewNullView;
import com.belravia.organization.pages.home.manager.officialwebsite.BaseAddOrEditActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.BaseListInfoActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.ItemVO;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.belravia.organization.pages.home.manager.officialwebsite.WebsiteTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/**
 * The team menu that tile 303 opens with the "team" section of getWebImgList.
 */
public class TeamPresentationTest extends WebsiteTestBase {

    private static void afterDelay(Activity activity) {
        // The screens start their load 100 ms after they are created, so the looper is advanced
        // past that delay first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The content view's first child is the page itself; it has a second child, the loading
        // layer, until the request answers.
        waitFor(() -> ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildCount() == 1);
    }

    @Test
    public void teamMenuOpensTheChosenTeamsEmptyListWhichOffersToAdd() {
        login();
        TeamPresentationMainActivity menu = launch(TeamPresentationMainActivity.class, new Intent().putExtra("itemModle", topSection("team")));
        afterDelay(menu);
        ListView rows = (ListView) menu.findViewById(R.id.item_listview);
        // Four team rows; the one at position 1 is the operations team.
        assertEquals(4, rows.getCount());
        assertEquals("运营团队", ((ItemVO) rows.getItemAtPosition(1)).getName());
        rows.performItemClick(null, 1, 1);
        Intent intent = waitForStarted(menu);
        // The list screen gets "type" as the String "6" and the section whose alias is
        // "operation".
        assertEquals("6", intent.getStringExtra("type"));
        assertEquals("operation", ((ItemModle) intent.getSerializableExtra("itemModle")).getAlias());

        BaseListInfoActivity list = launch(BaseListInfoActivity.class, intent);
        afterDelay(list);
        ListViewNullView nullView = (ListViewNullView) list.findViewById(R.id.null_view);
        // The empty view appears only once the list has loaded with no items; the title and the
        // notice both use the team's name.
        waitFor(() -> nullView.getVisibility() == View.VISIBLE);
        assertEquals("运营团队", ((TextView) list.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals("暂无运营团队", nullView.getNoticesView().getText().toString());

        nullView.getAddItemView().performClick();
        Intent add = waitForStarted(list);
        assertEquals(BaseAddOrEditActivity.class.getName(), add.getComponent().getClassName());
        // The add screen receives the team's name as its "name" extra.
        assertEquals("运营团队", add.getStringExtra("name"));
    }
}
