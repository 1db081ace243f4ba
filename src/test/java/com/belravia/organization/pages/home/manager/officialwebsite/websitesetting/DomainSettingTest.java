/*
 * Robolectric tests for binding a website domain. DomainSettingActivity chooses a type through
 * DomainTypeListActivity and takes each domain from SetDomainActivity; the tests hand every result
 * back by hand with receiveResult. With the own-domain type, the screen saves only when both the
 * PC and the M domain are bound, and the test then checks the stored DOMAINS row. When the screen
 * is opened again it shows the domains as bound, and the type list refuses a new choice. The
 * second test feeds SetDomainActivity hand-made extras to check its input rules: an empty value, a
 * value it refuses, and a platform subdomain that is too short.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.websitesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.storage.vo.website.DomainTypeVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

import java.util.Map;

import backend.Db;
import backend.WebsiteSettingApi;

public class DomainSettingTest extends AppTestBase {

    private static String value(Activity activity, int id) {
        return ((InputItemView) activity.findViewById(id)).getValueView(TextView.class).getText().toString();
    }

    /**
     * Searches the view tree depth-first and returns true as soon as any ProgressBar turns up;
     * visibility isn't checked, so a hidden one still counts as loading.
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

    private static void waitLoaded(Activity activity) {
        // Starting from the decor view covers every view in the window, not just the content
        // layout.
        waitFor(() -> !loading(activity.getWindow().getDecorView()));
    }

    private static void save(Activity activity) {
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    /** Opens SetDomainActivity from the PC or M row, types the domain, saves it and hands the result back. */
    private static void enterDomain(DomainSettingActivity settings, int rowId, String domain) {
        settings.findViewById(rowId).performClick();
        // getNextStartedActivity removes the Intent from the queue, so each row click has to be
        // read right after it.
        Intent toSet = shadowOf(settings).getNextStartedActivity();
        SetDomainActivity set = launch(SetDomainActivity.class, toSet);
        type(set, R.id.domain_input_view, domain);
        save(set);
        waitFor(set::isFinishing);
        // Hands back the result code and Intent that SetDomainActivity actually set, not assumed
        // values.
        shadowOf(settings).receiveResult(toSet, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
    }

    @Test
    public void bindsAnOwnDomainThenShowsItBoundAndLocked() {
        login();
        DomainSettingActivity settings = launch(DomainSettingActivity.class, new Intent());
        waitLoaded(settings);
        assertEquals("平台默认地址", value(settings, R.id.selected_type_view));
        // The platform address takes no domain.
        settings.findViewById(R.id.selected_pc_view).performClick();
        // With the platform default type, the PC row starts nothing, so the queue is empty.
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.selected_type_view).performClick();
        Intent toTypes = shadowOf(settings).getNextStartedActivity();
        DomainTypeListActivity types = launch(DomainTypeListActivity.class, toTypes);
        ((ListView) types.findViewById(R.id.selected_item_listview)).performItemClick(null, 2, 2);
        assertTrue(types.isFinishing());
        shadowOf(settings).receiveResult(toTypes, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("自有域名", value(settings, R.id.selected_type_view));

        enterDomain(settings, R.id.selected_pc_view, "www.qihang.example");
        assertEquals("已绑定", value(settings, R.id.selected_pc_view));
        save(settings);
        // With only the PC domain bound, save shows the required-fields toast instead of saving.
        assertEquals("请填写必填项!", waitForToast());
        enterDomain(settings, R.id.selected_m_view, "m.qihang.example");
        save(settings);
        waitFor(settings::isFinishing);
        Map<String, Object> stored = server.db().findFirst(WebsiteSettingApi.DOMAINS, "agency_id", 11);
        // The stored type 3 matches the own-domain DomainTypeVO that the second test builds.
        assertEquals(3L, Db.num(stored.get("manner_type")));
        assertEquals("www.qihang.example", stored.get("location_pc"));
        assertEquals("m.qihang.example", stored.get("location_m"));

        DomainSettingActivity again = launch(DomainSettingActivity.class, new Intent());
        waitFor(() -> "自有域名".equals(value(again, R.id.selected_type_view)));
        assertEquals("已绑定", value(again, R.id.selected_m_view));
        again.findViewById(R.id.selected_type_view).performClick();
        DomainTypeListActivity locked = launch(DomainTypeListActivity.class, shadowOf(again).getNextStartedActivity());
        ((ListView) locked.findViewById(R.id.selected_item_listview)).performItemClick(null, 0, 0);
        // Once a domain is bound, picking the first type doesn't close the list, so the type can't
        // be changed.
        assertFalse(locked.isFinishing());
    }

    @Test
    public void badDomainsAreRefused() {
        login();
        // The extras are built by hand with type 1, an empty path, bind off and the own-domain
        // type.
        Intent own = new Intent().putExtra("type", 1).putExtra("path", "").putExtra("isBind", false)
                .putExtra("domainTypeVO", new DomainTypeVO(3, "自有域名", true));
        SetDomainActivity set = launch(SetDomainActivity.class, own);
        save(set);
        // Saving with nothing typed shows this toast and doesn't call the server.
        assertEquals("请输入域名再保存!", waitForToast());
        type(set, R.id.domain_input_view, "qihang");
        save(set);
        // Lets any check that shows a ProgressBar finish before the screen's state is read.
        waitLoaded(set);
        assertFalse(set.isFinishing());
        // The value is refused, so the screen stays open and its result is still RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());

        Intent sub = new Intent().putExtra("type", 2).putExtra("path", "").putExtra("isBind", false)
                .putExtra("domainTypeVO", new DomainTypeVO(2, "平台二级域名", true));
        SetDomainActivity prefix = launch(SetDomainActivity.class, sub);
        // The platform-subdomain screen shows the fixed suffix next to the input.
        assertEquals(".m.platform.example", ((TextView) prefix.findViewById(R.id.hz_view)).getText().toString());
        type(prefix, R.id.domain_input_view, "qhx");
        save(prefix);
        // Three characters fall below the four-to-ten range, so saving is refused.
        assertEquals("平台域名仅支持4-10位", waitForToast());
        assertFalse(prefix.isFinishing());
    }
}
