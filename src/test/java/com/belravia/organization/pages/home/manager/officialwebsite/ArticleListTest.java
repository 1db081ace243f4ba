/*
 * Drives the article screens of the brand-news section against the test server: list, add, edit,
 * delete, load-more and the title check. openBrandNews reaches the list from the news menu. Each
 * test then launches the next screen from the intent the previous one started, hands results back
 * by hand with receiveResult, and checks both the rows on screen and the records in server.db().
 * Helpers advance the 100 ms delayed load, fire the WebView's page-finished callback and unwrap
 * the list's header adapter to read rows.
 */
package com.belravia.organization.pages.home.manager.officialwebsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.newsconsulting.NewsMainActivity;
import com.belravia.organization.pages.home.operates.curriculum.CurriculumInfoDesActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.ItemVO;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.Db;
import backend.WebsiteApi;

/**
 * The articles of a site section (BaseListInfoActivity / BaseAddOrEditActivity), reached from the news menu
 * that tile 304 opens with the "news" section of getWebImgList.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleListTest extends WebsiteTestBase {

    /** The screens load 100 ms after onCreate. */
    private static void afterDelay(Activity activity) {
        // Advancing the paused main looper by 100 ms runs the load posted at onCreate. The wait
        // then lasts until the loading view is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> !loading(activity));
    }

    private static void typeInInput(Activity starter, String text) {
        // Uses the intent the starter just started, so the starter must have opened the input
        // screen right before this call.
        BaseInputActivity input = launch(BaseInputActivity.class, waitForStarted(starter));
        type(input, R.id.input_editText, text);
        tapBarRight(input);
        // Confirming closes the input screen; if it stayed open, the text was not accepted.
        assertTrue(input.isFinishing());
    }

    /** The editor page has loaded (a WebView under Robolectric loads nothing by itself). */
    private static void pageFinished(WebView web) {
        // Calls the client's onPageFinished by hand with the last loaded URL. After this call the
        // screen loads its summernoteSet script, as the second test checks.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    private static BaseAdapter rows(Activity list) {
        ListView view = (ListView) list.findViewById(com.belravia.baselibs.R.id.listview_item);
        // The list wraps its adapter in a HeaderViewListAdapter for its header and footer, and the
        // cast fails if it does not. The wrapped adapter's getCount counts article rows only.
        return (BaseAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
    }

    private static TextView rowView(Activity list, int position, int id) {
        // With no convertView, getView builds a fresh row on each call, so a row read after a
        // reload shows the new data.
        return (TextView) rows(list).getView(position, null, null).findViewById(id);
    }

    private static BaseListInfoActivity openBrandNews(int count) {
        // The section from topSection goes in the itemModle extra, as the Manager tab passes it.
        NewsMainActivity news = launch(NewsMainActivity.class, new Intent().putExtra("itemModle", topSection("news")));
        afterDelay(news);
        ListView menu = (ListView) news.findViewById(R.id.item_listview);
        // Five menu rows, with the first and last checked by name, pin the order that the click on
        // position 0 relies on.
        assertEquals(5, menu.getCount());
        assertEquals("品牌动态", ((ItemVO) menu.getItemAtPosition(0)).getName());
        assertEquals("优惠活动", ((ItemVO) menu.getItemAtPosition(4)).getName());
        menu.performItemClick(null, 0, 0);
        Intent intent = waitForStarted(news);
        // Brand news is opened with type "9", and the list screen is launched from this same
        // intent.
        assertEquals("9", intent.getStringExtra("type"));
        BaseListInfoActivity list = launch(BaseListInfoActivity.class, intent);
        afterDelay(list);
        // count is the number of rows the first page must show: 2 for the seeded section, 10 once
        // more articles are inserted.
        waitFor(() -> rows(list).getCount() == count);
        return list;
    }

    private static Map<String, Object> brandNewsSection() {
        // Reads the section record straight from the server database, so the cate_id checks
        // compare against the stored id.
        return WebsiteApi.sectionByAlias(server.db(), 11, "news", "brand");
    }

    @Test
    public void newsSectionListsItsArticlesAndAddsOneWithTitleContentAndCover() {
        login();
        BaseListInfoActivity list = openBrandNews(2);
        assertEquals("新校区落成", rowView(list, 0, R.id.name_view).getText().toString());
        // Only the label and the first digits are checked, so the exact seeded time does not
        // matter.
        assertTrue(rowView(list, 0, R.id.start_time_view).getText().toString().startsWith("发布时间:20"));

        tapBarRight(list);
        Intent add = waitForStarted(list);
        BaseAddOrEditActivity editor = launch(BaseAddOrEditActivity.class, add);
        // The notice names the section the new article goes into.
        assertEquals("您正在添加品牌动态", ((TextView) editor.findViewById(R.id.title_notice_view)).getText().toString());
        editor.toEditNameAction(null);
        typeInInput(editor, "寒假班开课");

        editor.toContentAction(null);
        Intent des = waitForStarted(editor);
        assertEquals("内容", des.getStringExtra("title"));
        CurriculumInfoDesActivity page = launch(CurriculumInfoDesActivity.class, des);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        pageFinished(web);
        tapBarRight(page);
        // the editor page's script answers summernoteGet() with the HTML as a JSON string
        assertEquals("summernoteGet()", shadowOf(web).getLastEvaluatedJavascript());
        // The callback gets a JSON string, so the quotes around the HTML are part of the value,
        // and the stored content below has them removed.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"<p>1月10日开课</p>\"");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Robolectric does not pass results between launched activities. The page's result intent
        // is handed to the editor by hand, with the same intent that started the page.
        shadowOf(editor).receiveResult(des, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        // Once content is set, its row shows "已输入" instead of the HTML.
        assertEquals("已输入", ((TextView) editor.findViewById(R.id.nr_value_view)).getText().toString());

        // the cover, as the picture picker hands it over
        Bitmap cover = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.BLUE);
        // Calling resetBitmap directly hands over a 40 by 30 blue bitmap as the picture picker
        // would.
        editor.resetBitmap(cover, "/tmp/cover.png");
        tapBarRight(editor);
        waitFor(editor::isFinishing);
        // The editor finishes with RESULT_OK, and the list reloads only when it gets that result.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        Map<String, Object> article = server.db().findFirst(WebsiteApi.ARTICLES, "article_title", "寒假班开课");
        assertEquals("<p>1月10日开课</p>", article.get("content"));
        assertEquals(brandNewsSection().get("id"), article.get("cate_id"));
        // The cover was uploaded: its stored path starts with the server's files/ URL, not the
        // local path.
        assertTrue(String.valueOf(article.get("cover_path")).startsWith(server.url() + "files/"));

        // On the result the list reloads, and with the new article it has three rows, the new one
        // at the top.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(list).getCount() == 3);
        assertEquals("寒假班开课", rowView(list, 0, R.id.name_view).getText().toString());
    }

    @Test
    public void editedArticleStaysInItsSectionAndADeletedOneLeavesTheList() {
        login();
        BaseListInfoActivity list = openBrandNews(2);

        // Clicks the edit tag inside a freshly built row 0, which opens the editor for that
        // article.
        rows(list).getView(0, null, null).findViewById(R.id.edit_tag_view).performClick();
        Intent edit = waitForStarted(list);
        BaseAddOrEditActivity editor = launch(BaseAddOrEditActivity.class, edit);
        // For an existing article, the title row already reads "已输入".
        assertEquals("已输入", ((TextView) editor.findViewById(R.id.bt_value_view)).getText().toString());
        editor.toContentAction(null);
        CurriculumInfoDesActivity page = launch(CurriculumInfoDesActivity.class, waitForStarted(editor));
        WebView web = (WebView) page.findViewById(R.id.web_view);
        pageFinished(web);
        // The stored content is handed to the page, which runs summernoteSet with that HTML once
        // loaded.
        assertEquals("javascript:summernoteSet('<p>城南新校区正式启用。</p>')", shadowOf(web).getLastLoadedUrl());

        editor.toEditNameAction(null);
        typeInInput(editor, "城南新校区落成");
        // The content page was opened but not confirmed, so saving keeps the stored HTML and
        // changes only the title.
        tapBarRight(editor);
        waitFor(editor::isFinishing);
        Map<String, Object> article = server.db().findFirst(WebsiteApi.ARTICLES, "article_title", "城南新校区落成");
        assertEquals("<p>城南新校区正式启用。</p>", article.get("content"));
        assertEquals(brandNewsSection().get("id"), article.get("cate_id"));

        // The list was not given the edit result, so it still holds the two seeded rows. Row 1 is
        // the article whose record the check below expects gone.
        rows(list).getView(1, null, null).findViewById(R.id.delete_tag_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog deletes the article on the server, and the list drops to one row.
        waitFor(() -> rows(list).getCount() == 1);
        assertNull(server.db().findFirst(WebsiteApi.ARTICLES, "article_title", "启航教育秋季招生开始"));
    }

    @Test
    public void editAfterLoadMoreReloadsTheFirstPage() {
        login();
        // Nine more articles make eleven in the section. The first page shows ten, which is what
        // openBrandNews(10) waits for.
        for (int i = 1; i <= 9; i++) {
            server.db().insert(WebsiteApi.ARTICLES, Db.record("agency_id", 11L, "cate_id", brandNewsSection().get("id"),
                    "article_title", "校园快讯" + i, "content", "<p>快讯</p>", "flag", 2));
        }
        BaseListInfoActivity list = openBrandNews(10);
        ((PullToRefreshSwipeMenuListView) list.findViewById(com.belravia.baselibs.R.id.listview_item)).getmFooterView().performClick();
        // Clicking the footer loads the next page, which brings the eleventh row.
        waitFor(() -> rows(list).getCount() == 11);

        // Row 9 is the last row of the first page.
        rows(list).getView(9, null, null).findViewById(R.id.edit_tag_view).performClick();
        Intent edit = waitForStarted(list);
        BaseAddOrEditActivity editor = launch(BaseAddOrEditActivity.class, edit);
        editor.toEditNameAction(null);
        typeInInput(editor, "城南新校区落成");
        tapBarRight(editor);
        waitFor(editor::isFinishing);
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, new Intent());
        // Waits for the count to change, then checks it is 10: after an edit the list reloads from
        // the first page instead of keeping all eleven rows. The renamed article stays at position
        // 9.
        waitFor(() -> rows(list).getCount() != 11);
        assertEquals(10, rows(list).getCount());
        assertEquals("城南新校区落成", rowView(list, 9, R.id.name_view).getText().toString());
    }

    @Test
    public void articleWithoutTitleIsNotSaved() {
        login();
        BaseListInfoActivity list = openBrandNews(2);
        tapBarRight(list);
        BaseAddOrEditActivity editor = launch(BaseAddOrEditActivity.class, waitForStarted(list));

        // Saving with no title shows a toast and leaves the editor open.
        tapBarRight(editor);
        assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // No record was added, so the section still has its two seeded articles.
        assertEquals(2, server.db().findAll(WebsiteApi.ARTICLES, "cate_id", brandNewsSection().get("id")).size());
    }
}
