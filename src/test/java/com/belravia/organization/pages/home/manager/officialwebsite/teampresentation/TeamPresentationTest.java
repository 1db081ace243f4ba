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
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/**
 * The team menu that tile 303 opens with the "team" section of getWebImgList.
 */
public class TeamPresentationTest extends AppTestBase {

    /** The top section as ManagerFragment.loadWebSet gets it. */
    private static ItemModle topSection(String alias) {
        Object[] tree = new Object[1];
        new WebSiteServers().getWebImgList(new HttpCallBack<List<ItemModle>>() {
            @Override
            public void onSuccess(List<ItemModle> data) {
                tree[0] = data;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> tree[0] != null);
        for (ItemModle m : (List<ItemModle>) tree[0]) {
            if (alias.equals(m.getAlias())) {
                return m;
            }
        }
        throw new AssertionError("no section " + alias);
    }

    private static void afterDelay(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildCount() == 1);
    }

    @Test
    public void teamMenuOpensTheChosenTeamsEmptyListWhichOffersToAdd() {
        login();
        TeamPresentationMainActivity menu = launch(TeamPresentationMainActivity.class, new Intent().putExtra("itemModle", topSection("team")));
        afterDelay(menu);
        ListView rows = (ListView) menu.findViewById(R.id.item_listview);
        assertEquals(4, rows.getCount());
        assertEquals("运营团队", ((ItemVO) rows.getItemAtPosition(1)).getName());
        rows.performItemClick(null, 1, 1);
        Intent intent = waitForStarted(menu);
        assertEquals("6", intent.getStringExtra("type"));
        assertEquals("operation", ((ItemModle) intent.getSerializableExtra("itemModle")).getAlias());

        BaseListInfoActivity list = launch(BaseListInfoActivity.class, intent);
        afterDelay(list);
        ListViewNullView nullView = (ListViewNullView) list.findViewById(R.id.null_view);
        waitFor(() -> nullView.getVisibility() == View.VISIBLE);
        assertEquals("运营团队", ((TextView) list.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals("暂无运营团队", nullView.getNoticesView().getText().toString());

        nullView.getAddItemView().performClick();
        Intent add = waitForStarted(list);
        assertEquals(BaseAddOrEditActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("运营团队", add.getStringExtra("name"));
    }
}
