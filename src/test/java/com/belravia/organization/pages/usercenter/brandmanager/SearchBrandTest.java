/*
 * Checks the brand search flow. The search button becomes clickable only after text is typed, and
 * a search opens a results screen that lists matching brands. Picking the one result and adding it
 * sends an intent back to the brand list with CLEAR_TOP, and a direct brand request then returns
 * two brands. An empty search shows a toast and starts nothing.
 */
package com.belravia.organization.pages.usercenter.brandmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.AgencyVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SearchBrandTest extends AppTestBase {

    @Test
    public void foundBrandIsJoinedAndTheAppGoesBackToMyBrandList() {
        login();
        SearchBrandActivity search = launch(SearchBrandActivity.class);
        type(search, R.id.brand_name_view, "美术");
        // Clickable only once a name is typed; the second test shows it is not clickable while the
        // field is empty.
        assertTrue(search.findViewById(R.id.search_brand_view).isClickable());
        tap(search, R.id.search_brand_view);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchAndAddBrandActivity.class.getName(), started.getComponent().getClassName());

        SearchAndAddBrandActivity results = launch(SearchAndAddBrandActivity.class, started);
        ListView list = (ListView) results.findViewById(R.id.brand_list_content_view);
        // The backend answers on another thread, so the test waits for one row. The extra idle
        // lets the ListView lay out its rows, since getChildAt only returns rows that have been
        // laid out.
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("以下是与“美术”相关的品牌，请选择要加入的品牌",
                ((TextView) results.findViewById(R.id.title_view)).getText().toString());
        assertEquals("晨曦文化艺术有限公司",
                ((TextView) list.getChildAt(0).findViewById(R.id.brand_list_item_name)).getText().toString());
        // Selects the row, then calls the add action directly with a null view.
        list.performItemClick(list.getChildAt(0), 0, 0);
        results.addBrandsAction(null);

        Intent back = waitForStarted(results);
        // The back intent names its target by action, not component, so the test resolves it
        // through the package manager; masking with CLEAR_TOP ignores any other flags set.
        assertEquals("com.belravia.organization.pages.usercenter.MyBrandListActivity", back.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("com.belravia.organization.pages.usercenter.MyBrandListActivity", RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(back, 0).activityInfo.name);

        // the brand list (what MyBrandListActivity loads) now holds the joined brand
        List<AgencyVO> brands = new ArrayList<>();
        // Asks the backend for the brand list with the token that login() set; a failure throws
        // inside the callback.
        new OperateServers().getBrand(new HttpCallBack<List<AgencyVO>>() {
            @Override
            public void onSuccess(List<AgencyVO> data) {
                brands.addAll(data);
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        // Two brands: the seed brand 11 at index 0 and the joined brand 12 after it.
        waitFor(() -> brands.size() == 2);
        assertEquals(12, brands.get(1).getAgency_id());
        assertEquals("晨曦文化艺术有限公司", brands.get(1).getAgency_cert_name());
    }

    @Test
    public void emptySearchIsRefused() {
        login();
        SearchBrandActivity search = launch(SearchBrandActivity.class);
        assertFalse(search.findViewById(R.id.search_brand_view).isClickable());

        // The action is called directly because the button is not clickable with an empty field.
        search.searchBrandAction(null);

        assertEquals("请输入品牌名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
