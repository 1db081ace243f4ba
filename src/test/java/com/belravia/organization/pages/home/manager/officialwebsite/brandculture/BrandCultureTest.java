/*
 * Robolectric tests for the brand culture screens, checked both on screen and in what the test
 * server stored, which section() reads back. openMenu starts the menu with the culture section,
 * runs the delayed sub-section load and waits until loading ends. tapRow then clicks a row by its
 * name and returns the Intent that the menu started. The tests cover four cases: the intro editor
 * round trip through a WebView, saving all culture statements at once, refusing to save statements
 * that failed to load, and a staff login that sees only the rows its role allows.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.BaseListInfoActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.WebSitePicAndMessage;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.ItemVO;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.belravia.organization.pages.home.manager.officialwebsite.WebsiteTestBase;
import com.dradeno.agency.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import backend.WebsiteApi;

/**
 * Brand culture: the menu that tile 301 opens with the "culture" section of getWebImgList, the rich-text
 * pages and the culture statements.
 */
public class BrandCultureTest extends WebsiteTestBase {

    private static BrandCultureMainActivity openMenu() {
        BrandCultureMainActivity menu = launch(BrandCultureMainActivity.class, new Intent().putExtra("itemModle", topSection("culture")));
        // the sub-sections load 100 ms after onCreate
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // idleFor only runs the delayed task, and the request it sends still answers
        // asynchronously, so the loop polls until loading(menu) turns false.
        waitFor(() -> !loading(menu));
        return menu;
    }

    /**
     * Scans the adapter positions and compares each ItemVO name. On the first match it clicks with
     * position and id both set to i and returns the Intent that waitForStarted reports. If no row
     * matches, it throws an AssertionError naming the row instead of returning null.
     */
    private static Intent tapRow(Activity menu, String name) {
        ListView list = (ListView) menu.findViewById(R.id.item_listview);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((ItemVO) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(null, i, i);
                return waitForStarted(menu);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String section(String alias, String key) {
        // The stored row is looked up by agency 11, part "culture" and alias, and one column is
        // returned as text, so an absent column reads as "null".
        return String.valueOf(WebsiteApi.sectionByAlias(server.db(), 11, "culture", alias).get(key));
    }

    @Test
    public void brandIntroIsLoadedIntoTheEditorAndSavedAsHtml() {
        login();
        BrandCultureMainActivity menu = openMenu();
        // The owner login sees five rows; the staff test further down sees two.
        assertEquals(5, ((ListView) menu.findViewById(R.id.item_listview)).getCount());
        Intent honor = tapRow(menu, "品牌荣誉");
        assertEquals(BaseListInfoActivity.class.getName(), honor.getComponent().getClassName());
        // Both sides go through String.valueOf, so the check doesn't depend on which numeric type
        // the database and getId each use.
        assertEquals(section("honor", "id"), String.valueOf(((ItemModle) honor.getSerializableExtra("itemModle")).getId()));

        Intent edit = tapRow(menu, "品牌介绍");
        assertEquals("品牌介绍", edit.getStringExtra("title"));
        WebSitePicAndMessage page = launch(WebSitePicAndMessage.class, edit);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // At first the page loads only the local editor asset; the stored text can go in only
        // after that page reports that it has finished.
        assertEquals("file:///android_asset/rich_editor.html", shadowOf(web).getLastLoadedUrl());
        // the editor page has loaded: the menu's listener fetches the stored text into it
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The stored text arrives asynchronously, so the test waits for the next loaded URL to be
        // a javascript: call.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:summernoteSet('<p>启航教育创办于2010年，专注青少年素质教育。</p>')", shadowOf(web).getLastLoadedUrl());

        tapBarRight(page);
        // Save asks the editor for its HTML. evaluateJavascript hands back a JSON string, so the
        // value is wrapped in quotes, and the stored content checked below has none.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"<p>启航教育创办于2010年。</p><p>学员逾万名。</p>\"");
        waitFor(page::isFinishing);
        assertEquals("<p>启航教育创办于2010年。</p><p>学员逾万名。</p>", section("intro", "content"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // the menu keeps the saved text and opens the page with it next time
        shadowOf(menu).receiveResult(edit, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        // Tapping the same row again builds a new Intent, and its "message" extra now carries the
        // text from the result.
        assertEquals("<p>启航教育创办于2010年。</p><p>学员逾万名。</p>", tapRow(menu, "品牌介绍").getStringExtra("message"));
    }

    @Test
    public void cultureStatementsAreEditedAndSavedTogether() {
        login();
        BrandDetailActivity detail = launch(BrandDetailActivity.class, tapRow(openMenu(), "品牌文化"));
        TextView vision = (TextView) detail.findViewById(R.id.fzyj_value_view);
        // Once loaded, the intro statement shows as entered and the vision statement as not
        // entered.
        waitFor(() -> !loading(detail));
        assertEquals("已输入", ((TextView) detail.findViewById(R.id.ppjs_value_view)).getText().toString());
        assertEquals("未输入", vision.getText().toString());

        // Calls the click handler directly, with the second item row as the source view, which
        // opens the input screen for the vision statement.
        detail.toEditValueAction(detail.findViewById(R.id.item2_view));
        BaseInputActivity input = launch(BaseInputActivity.class, waitForStarted(detail));
        assertEquals("发展愿景", ((TextView) input.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString());
        type(input, R.id.input_editText, "成为区域一流教育品牌");
        tapBarRight(input);
        assertEquals("已输入", vision.getText().toString());

        tapBarRight(detail);
        waitFor(detail::isFinishing);
        // A single save writes every statement: the edited vision, the untouched ones with their
        // old text, and a never-filled one as an empty string.
        assertEquals("成为区域一流教育品牌", section("p10402", "content"));
        assertEquals("求实创新", section("p10401", "content"));
        assertEquals("以学生为本", section("p10405", "content"));
        assertEquals("", section("p10407", "content"));
    }

    @Test
    public void statementsThatDidNotLoadAreNotSaved() {
        login();
        Intent open = tapRow(openMenu(), "品牌文化");
        // This is set only after openMenu has finished, so the menu's own requests succeed and
        // only the detail screen's load of the statements fails.
        server.failNext("b1/article/getWebDetail", "网络异常");
        BrandDetailActivity detail = launch(BrandDetailActivity.class, open);
        waitFor(() -> !loading(detail));

        tapBarRight(detail);
        // Saving is refused with a toast, the screen stays open, and the stored statement keeps
        // its old text.
        assertEquals("品牌文化尚未加载完成", waitForToast());
        assertFalse(detail.isFinishing());
        assertEquals("求实创新", section("p10401", "content"));
    }

    @Test
    public void staffSeesOnlyTheRowsTheirRoleAllows() {
        // 李华 at 乐音琴行 has the role 教务, which holds brand intro and features of the culture part
        loginAs("13800000002", 13);
        BrandCultureMainActivity menu = openMenu();
        ListView list = (ListView) menu.findViewById(R.id.item_listview);
        // Only two rows remain, in this order, out of the five the owner sees.
        assertEquals(2, list.getCount());
        assertEquals("品牌介绍", ((ItemVO) list.getItemAtPosition(0)).getName());
        assertEquals("品牌特色", ((ItemVO) list.getItemAtPosition(1)).getName());
        // The features row opens the same rich-text page class as the intro row.
        assertTrue(tapRow(menu, "品牌特色").getComponent().getClassName().endsWith("WebSitePicAndMessage"));
    }
}
