/*
 * Robolectric tests for the website settings menu and its screens. The menu's rows depend on the
 * login's role: the owner sees three, and the staff role sees none. WSSettingActivity loads the
 * current configuration. Its background row opens PicActivity, which stores the chosen style and
 * returns it. Its address rows open UrlDetailActivity, which shows the URL and its QR code; the
 * test decodes that code with ZXing, copies the URL to the clipboard, and saves the image into the
 * PNG cache directory on a long click. Results go back through receiveResult, and a toast helper
 * waits for a toast that differs from the previous one.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.websitesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.commons.Constant;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.storage.vo.ItemVO;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.WebsiteSettingApi;

public class WebSiteSettingTest extends AppTestBase {

    /**
     * Reads the names from the adapter rather than from the visible child views, so every row
     * counts whatever the layout.
     */
    private static List<String> rows(WebSiteSettingActivity menu) {
        ListView list = (ListView) menu.findViewById(R.id.item_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ItemVO) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static String value(Activity activity, int id) {
        return ((InputItemView) activity.findViewById(id)).getValueView(TextView.class).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** As tile 307 starts it (no extras), for a real-name certified brand. */
    @Test
    public void menuOpensSiteSettingsAndDomainBinding() {
        login();
        WebSiteSettingActivity menu = launch(WebSiteSettingActivity.class, new Intent());
        assertEquals("[官网配置, 域名设置, 微信配置]", rows(menu).toString());
        ListView list = (ListView) menu.findViewById(R.id.item_listview);
        list.performItemClick(null, 0, 0);
        assertEquals(WSSettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        assertEquals(DomainSettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 2, 2);
        // The third row starts no activity from this menu.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void menuShowsOnlyTheRowsTheRoleAllows() {
        // 李华 in 乐音琴行 has the role 教务, which holds no website settings.
        loginAs("13800000002", 13);
        // A role with no website-settings rows gets an empty menu.
        assertEquals("[]", rows(launch(WebSiteSettingActivity.class, new Intent())).toString());
    }

    @Test
    public void choosingABackgroundStyleIsSavedAndShown() {
        login();
        WSSettingActivity settings = launch(WSSettingActivity.class, new Intent());
        // Waits until the loaded configuration shows the current style, the first one.
        waitFor(() -> "风格一".equals(value(settings, R.id.bj_slected_view)));
        settings.findViewById(R.id.bj_slected_view).performClick();
        Intent toPics = shadowOf(settings).getNextStartedActivity();
        PicActivity pics = launch(PicActivity.class, toPics);
        GridView grid = (GridView) pics.findViewById(R.id.pic_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Row 0 is the current style: it shows its title and the agency's name, and its tick is
        // visible while row 1's is gone.
        View current = grid.getAdapter().getView(0, null, grid);
        assertEquals("简约蓝", ((TextView) current.findViewById(R.id.title_view)).getText().toString());
        assertEquals("启航教育", ((TextView) current.findViewById(R.id.agenc_name_view)).getText().toString());
        assertEquals(View.VISIBLE, current.findViewById(R.id.selected_imageview).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.selected_imageview).getVisibility());

        // Tapping the second style saves it, then closes with RESULT_OK and returns the id as the
        // String "2" and an image path under the app's files directory.
        grid.performItemClick(null, 1, 1);
        waitFor(pics::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pics).getResultCode());
        Intent result = shadowOf(pics).getResultIntent();
        assertEquals("2", result.getStringExtra("backgroundId"));
        assertTrue(result.getStringExtra("address").endsWith("files/ws_bg_2.png"));
        // The stored background_id is the String "2", not a number.
        assertEquals("2", server.db().findFirst(WebsiteSettingApi.CONFIGS, "agency_id", 11).get("background_id"));
        shadowOf(settings).receiveResult(toPics, Activity.RESULT_OK, result);
        // The returned result updates the settings row to show the second style.
        assertEquals("风格二", value(settings, R.id.bj_slected_view));
    }

    @Test
    public void siteAddressShowsItsQrCodeCopiesAndSavesIt() throws Exception {
        login();
        WSSettingActivity settings = launch(WSSettingActivity.class, new Intent());
        waitFor(() -> "风格一".equals(value(settings, R.id.bj_slected_view)));
        settings.findViewById(R.id.pc_url_view).performClick();
        UrlDetailActivity pc = launch(UrlDetailActivity.class, shadowOf(settings).getNextStartedActivity());
        String url = "http://www.platform.example/site/11";
        // The PC address is built from the platform host and agency id 11.
        assertEquals(url, text(pc, R.id.url_view));
        assertEquals("PC 端官网地址", text(pc, R.id.url_name_view));
        ImageView qrView = (ImageView) pc.findViewById(R.id.ewm_code_view);
        // Copies the ARGB pixels row by row into a width-times-height array for
        // RGBLuminanceSource. HybridBinarizer and QRCodeReader then have to recover exactly the
        // URL shown.
        Bitmap qr = ((BitmapDrawable) qrView.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(url, new QRCodeReader().decode(scanned).getText());

        // Calls the copy handler directly; it doesn't use the view it is passed.
        pc.copyUrlAction(null);
        assertEquals(url, ((ClipboardManager) pc.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制网址成功!", waitForToast());

        File dir = new File(Constant.PNG_CACHE_PATH);
        // Before the first save the directory may not exist yet, so the count starts at 0; the
        // check after the save relies on the save having created it.
        int before = dir.exists() ? dir.list().length : 0;
        qrView.performLongClick();
        // The copy toast is still the latest one, so the helper waits for different text instead
        // of reading the latest toast at once.
        assertEquals("保存二维码图片成功!", waitForToastOtherThan("复制网址成功!"));
        // Exactly one new file is written for each save.
        assertEquals(before + 1, dir.list().length);

        settings.findViewById(R.id.m_url_view).performClick();
        UrlDetailActivity m = launch(UrlDetailActivity.class, shadowOf(settings).getNextStartedActivity());
        // The M row opens the same activity, this time with the mobile host and its own label.
        assertEquals("http://m.platform.example/site/11", text(m, R.id.url_view));
        assertEquals("M 端官网地址", text(m, R.id.url_name_view));
    }

    /**
     * Polls until the latest toast's text differs from old, then returns that text.
     */
    private static String waitForToastOtherThan(String old) {
        waitFor(() -> !old.equals(ShadowToast.getTextOfLatestToast().toString()));
        return ShadowToast.getTextOfLatestToast().toString();
    }
}
