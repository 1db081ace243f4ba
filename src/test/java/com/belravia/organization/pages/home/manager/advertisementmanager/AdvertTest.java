/*
 * Robolectric tests for the advert editor of the first carousel slot. Each test logs in and opens
 * the slot list. It taps the first slot's edit button and launches the editor from the intent that
 * tap recorded. It then changes fields through the input screen, the inline sort field or the crop
 * flow, and presses the action bar's right button to save. The helpers must run in that order,
 * because each one launches its screen from the intent the previous activity queued. Results are
 * read back from the test server's "adverts" table.
 */
package com.belravia.organization.pages.home.manager.advertisementmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.bases.PicScreensTest;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/**
 * Native graphics mode runs Bitmap and drawable work on real native code, so the bitmap coming out
 * of the crop step in takePicture carries real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertTest extends AppTestBase {

    @Before
    public void logIn() {
        // Runs before every test, so each screen opens for a logged-in user.
        login();
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if no view under parent has the id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The editor of the first advert slot, opened from the slot list as the app does. */
    private static MultADVActivity openFirstSlot() {
        ADVManagerMainActivity main = launch(ADVManagerMainActivity.class);
        ListView slots = (ListView) main.findViewById(R.id.list_view);
        // The slot rows appear after loading. The seeded data has exactly three slots, so this
        // wait ends only once all three rows are laid out.
        waitFor(() -> slots.getChildCount() == 3);
        View first = slots.getChildAt(0);
        assertEquals("官网首页轮播", text(first, R.id.adv_title_view));
        assertEquals("尺寸:1020x360px", text(first, R.id.adv_size_view));
        first.findViewById(R.id.edit_view).performClick();
        // Robolectric records the started intent instead of running it, so it is fetched here and
        // launched by hand. The first slot passes "type" 1, and a missing extra would read as 0.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("type", 0));
        MultADVActivity editor = launch(MultADVActivity.class, started);
        ListView adverts = (ListView) editor.findViewById(R.id.adv_list_view);
        // Waits for the adapter to hold the slot's three adverts and for at least one row to be
        // laid out, because callers read getChildAt(0) straight after.
        waitFor(() -> adverts.getAdapter().getCount() == 3 && adverts.getChildCount() > 0);
        return editor;
    }

    /** Types into one of the advert's rows that open the input screen. */
    private static void enter(MultADVActivity editor, View advert, int rowId, String value) {
        // The tapped row starts the text input screen, and its intent is the next one recorded for
        // the editor.
        advert.findViewById(rowId).performClick();
        BaseInputActivity input = launch(BaseInputActivity.class, shadowOf(editor).getNextStartedActivity());
        ((EditText) input.findViewById(R.id.input_editText)).setText(value);
        // The input screen's right action bar button confirms the typed value and hands it back to
        // the editor row.
        input.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    /** The advert's picture: picked in the album, then cropped on the in-app crop screen. */
    private static void takePicture(MultADVActivity editor, View advert) throws Exception {
        advert.findViewById(R.id.take_phone_view).performClick();
        PicScreensTest.cropFromGallery(editor, Color.BLUE);
        // The picture view turns visible and holds a BitmapDrawable only once the cropped bitmap
        // has reached this advert row.
        waitFor(() -> advert.findViewById(R.id.xkz_imageview).getVisibility() == View.VISIBLE
                && ((ImageView) advert.findViewById(R.id.xkz_imageview)).getDrawable() instanceof BitmapDrawable);
    }

    private static void save(MultADVActivity editor) {
        // Saving uses the same right button id as the input screen's confirm, but on the editor's
        // own action bar.
        editor.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    private static Map<String, Object> advert(String title) {
        // Returns the first "adverts" row whose title matches. Tests read the id before editing,
        // since the title no longer matches afterwards.
        return server.db().findFirst("adverts", "advert_title", title);
    }

    @Test
    public void editTheFirstCarouselAdvertAndSave() throws Exception {
        MultADVActivity editor = openFirstSlot();
        assertEquals("官网首页轮播广告", text(editor.getActionBar().getCustomView(), R.id.action_bar_title));
        View row = ((ListView) editor.findViewById(R.id.adv_list_view)).getChildAt(0);
        assertEquals("轮播广告一", text(row, R.id.title_view));
        View advert = row.findViewById(R.id.adv_view);
        assertEquals(View.VISIBLE, advert.getVisibility());
        // The id is taken before the rename, so the row can still be found by byId after the save.
        Object id = advert("春季班火热报名中").get("id");

        enter(editor, advert, R.id.name_view, "暑期班开始报名");
        enter(editor, advert, R.id.url_view, "http://www.example.com/summer");
        ((InputItemView) advert.findViewById(R.id.sort_view)).getValueView(EditText.class).setText("5");
        takePicture(editor, advert);
        save(editor);

        // The editor finishes only after the save completes, so finishing marks the point where
        // the server row can be read.
        waitFor(editor::isFinishing);
        Map<String, Object> saved = server.db().byId("adverts", id);
        assertEquals("暑期班开始报名", saved.get("advert_title"));
        assertEquals("http://www.example.com/summer", saved.get("advert_adress"));
        assertEquals(5, ((Number) saved.get("sorts")).intValue());
        String url = String.valueOf(saved.get("advert_img"));
        // Both image fields hold the same uploaded URL. Its last path segment is the key in the
        // server's file store: for example, ".../files/a.png" gives "a.png".
        assertEquals(url, saved.get("advert_img_path"));
        assertNotNull(server.db().files.get(url.substring(url.lastIndexOf('/') + 1)));
        // The other adverts of the slot are sent back unchanged.
        assertEquals(2, ((Number) advert("名师团队").get("sorts")).intValue());
    }

    @Test
    public void anEditIsKeptOnceItsEntryHasScrolledOutOfViewAndBack() {
        MultADVActivity editor = openFirstSlot();
        ListView list = (ListView) editor.findViewById(R.id.adv_list_view);
        Object id = advert("春季班火热报名中").get("id");
        enter(editor, list.getChildAt(0).findViewById(R.id.adv_view), R.id.name_view, "秋季班预告");

        // entry 2 opened, so that entry 1 scrolls out of view on the way down to entry 3
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.title_context_view).performClick();
        // Selecting entry 3 scrolls entry 1's row out of view so it can be recycled. Waiting for a
        // first visible position above 0 proves the scroll happened before scrolling back.
        list.setSelection(2);
        waitFor(() -> list.getFirstVisiblePosition() > 0);
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        save(editor);

        waitFor(editor::isFinishing);
        // The name typed before the scroll must survive entry 1's row being recycled and bound
        // again.
        assertEquals("秋季班预告", server.db().byId("adverts", id).get("advert_title"));
    }

    @Test
    public void anEmptySortIsSavedAsZero() {
        MultADVActivity editor = openFirstSlot();
        View advert = ((ListView) editor.findViewById(R.id.adv_list_view)).getChildAt(0).findViewById(R.id.adv_view);
        Object id = advert("春季班火热报名中").get("id");
        ((InputItemView) advert.findViewById(R.id.sort_view)).getValueView(EditText.class).setText("");
        save(editor);

        waitFor(editor::isFinishing);
        // An emptied sort field reaches the server as 0, not as an empty value or an error.
        assertEquals(0, ((Number) server.db().byId("adverts", id).get("sorts")).intValue());
    }

    @Test
    public void emptyTitleIsRefusedAndThePageStaysOpen() {
        MultADVActivity editor = openFirstSlot();
        View advert = ((ListView) editor.findViewById(R.id.adv_list_view)).getChildAt(0).findViewById(R.id.adv_view);
        enter(editor, advert, R.id.name_view, "");
        save(editor);
        // A refused save gives no event to wait on, so 500 ms of wall-clock time is let pass
        // before checking that the page is still open.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);

        assertFalse(editor.isFinishing());
        List<Map<String, Object>> adverts = server.db().table("adverts");
        // The first stored advert keeps its seeded title, which shows nothing was written.
        assertEquals("春季班火热报名中", adverts.get(0).get("advert_title"));
    }

    @Test
    public void oneAdvertScreenShowsTheFormForItsType() {
        // The screen takes its slot from the "type" extra. Type 1 sets the matching title and
        // shows the first advert item view.
        OneADVActivity one = launch(OneADVActivity.class, new Intent().putExtra("type", 1));
        TextView title = (TextView) one.getActionBar().getCustomView().findViewById(R.id.action_bar_title);
        assertEquals("班课详情横幅广告", title.getText().toString());
        assertEquals(View.VISIBLE, one.findViewById(R.id.adview_item1).getVisibility());
    }
}
