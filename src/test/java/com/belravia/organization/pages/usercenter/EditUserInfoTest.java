/*
 * Drives the profile edit screen against the in-process backend that AppTestBase starts and
 * resets. Each test logs in, opens the screen from the Me tab, types or picks values, calls the
 * save action directly, then checks the stored account row. The first test runs in a fixed order:
 * the region picker's answer comes back through newIntent on the same controller, then a head
 * picture is cropped, and after the save the Me tab and a reopened screen are checked. The other
 * two tests check that validation refuses a save and leaves the backend row unchanged.
 */
package com.belravia.organization.pages.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.libs.sortlistview.SortModel;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.bases.PicScreensTest;
import com.belravia.organization.pages.bases.SortListActivity;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditUserInfoTest extends AppTestBase {

    /**
     * Casts to TextView, so an id that names another kind of view fails with ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the profile screen from the Me tab, as PersonCenterView does. */
    private static ActivityController<EditUserInfoActivity> openFromMeTab(HomeActivity home) {
        // Idling the main looper after the tab tap lets the tab switch run its posted work before
        // the user info row is tapped.
        tap(home, R.id.item_me);
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.person_center_user_info_view);
        // Robolectric only records the intent that home starts, so a controller is built from it;
        // setup runs the activity through create, start and resume.
        ActivityController<EditUserInfoActivity> edit = Robolectric.buildActivity(EditUserInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The real name field is filled only after the profile load has answered, so this is the
        // sign the screen has data; a profile with an empty name would time out after ten seconds.
        waitFor(() -> text(edit.get(), R.id.name_editview).length() > 0);
        return edit;
    }

    /**
     * Depth-first search that clicks the first TextView whose text matches exactly. A match whose
     * performClick returns false does not stop the search, which goes on with later siblings;
     * false overall means nothing was clicked.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clicks the first list row whose SortModel name matches, passing position as both position
     * and id and null as the row view. The test calls it three times on the same picker, one level
     * after another; no matching row throws an AssertionError naming the area.
     */
    public static void tapArea(SortListActivity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.sort_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no area " + name);
    }

    /**
     * False for any drawable that is not a BitmapDrawable, so waitFor keeps polling. For size 200
     * the centre pixel read is (100, 100) and must be exactly Color.RED.
     */
    private static boolean showsRedSquare(ImageView view, int size) {
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getWidth() == size && b.getHeight() == size && b.getPixel(size / 2, size / 2) == Color.RED;
    }

    @Test
    public void profileWithGenderRegionAndHeadPictureIsSavedAndTheMeTabAndReopenedProfileShowIt() throws Exception {
        login();
        HomeActivity home = launch(HomeActivity.class);
        ActivityController<EditUserInfoActivity> controller = openFromMeTab(home);
        EditUserInfoActivity edit = controller.get();
        // Seed values of account 1: the nickname, male gender, and the region placeholder because
        // no region is stored yet.
        assertEquals("明明", text(edit, R.id.nick_name_editview));
        assertEquals("男", text(edit, R.id.gender_view));
        assertEquals("请选择", text(edit, R.id.ssx_view));

        type(edit, R.id.nick_name_editview, "小明同学");
        type(edit, R.id.name_editview, "张小明");
        type(edit, R.id.phone_edittext, "13900000009");
        type(edit, R.id.email_edittext, "zhang@example.com");
        // The handler gets the gender view directly, and the option is then found by its text in
        // the activity's window.
        edit.selectedGenderAction(edit.findViewById(R.id.gender_view));
        assertTrue(clickText(edit.getWindow().getDecorView(), "女"));
        assertEquals("女", text(edit, R.id.gender_view));

        // region: the area picker answers by starting this screen again
        edit.showProviceAction(edit.findViewById(R.id.ssx_view));
        // The picker is built from the intent the edit screen started.
        SortListActivity picker = launch(SortListActivity.class, waitForStarted(edit));
        tapArea(picker, "广东省");
        tapArea(picker, "深圳市");
        tapArea(picker, "南山区");
        // The picker answers by starting the edit screen again, so its recorded intent goes to the
        // running controller as a new intent instead of a result.
        controller.newIntent(shadowOf(picker).getNextStartedActivity());
        assertEquals("已选择", text(edit, R.id.ssx_view));
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.address_edittext));
        // The address is typed only after the region, because choosing a region overwrites the
        // address field with the three names, as the line above shows.
        type(edit, R.id.address_edittext, "广东省 深圳市 南山区 科技园1号");

        // head picture: a 300x200 photo from the gallery, cropped in the app
        edit.takenBZXKZAction(edit.findViewById(R.id.xkz_imageview));
        PicScreensTest.cropFromGallery(edit, Color.RED);
        ImageView head = (ImageView) edit.findViewById(R.id.xkz_imageview);
        // Waiting for a 200x200 red square means the 300x200 photo was cropped to a square on its
        // shorter side.
        waitFor(() -> showsRedSquare(head, 200));

        // The save gets a null view; the screen finishing is the sign the save succeeded.
        edit.editUserInfoAction(null);
        waitFor(edit::isFinishing);

        Map<String, Object> account = server.db().byId("accounts", 1);
        assertEquals("小明同学", account.get("nickname"));
        assertEquals("张小明", account.get("name"));
        // The female choice is stored as "0".
        assertEquals("0", account.get("sex"));
        assertEquals("13900000009", account.get("phone"));
        assertEquals("zhang@example.com", account.get("email"));
        assertEquals("广东省 深圳市 南山区 科技园1号", account.get("address"));
        assertEquals("440000", account.get("adcode_province"));
        assertEquals("440300", account.get("adcode_city"));
        assertEquals("440305", account.get("adcode_area"));
        String headUrl = (String) account.get("head_url");
        // The head url must point into the server's files path, and its last segment must be a key
        // in the server's file store, so the picture was really uploaded.
        assertTrue(headUrl.startsWith(server.url() + "files/"));
        assertTrue(server.db().files.containsKey(headUrl.substring(headUrl.lastIndexOf('/') + 1)));

        // the Me tab shows the new nickname, phone and head picture
        assertEquals("小明同学", text(home, R.id.person_center_nickname_view));
        assertEquals("13900000009", text(home, R.id.person_center_phone_view));
        ImageView meHead = (ImageView) home.findViewById(R.id.person_center_head_view);
        // The Me tab shows the head picture as its background with no drawable on top, so it is
        // checked through getBackground.
        waitFor(() -> meHead.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) meHead.getBackground()).getBitmap().getWidth() == 200);
        assertNull(meHead.getDrawable());
        // and so does the reopened profile: no default picture over the loaded one
        ImageView reopened = (ImageView) openFromMeTab(home).get().findViewById(R.id.xkz_imageview);
        waitFor(() -> reopened.getBackground() instanceof BitmapDrawable);
        assertNull(reopened.getDrawable());
    }

    @Test
    public void invalidPhoneOrEmailIsRefusedAndNothingIsSaved() {
        // A province code is stored first, so the missing-region check (see the last test) does
        // not answer before the phone and email checks.
        server.db().byId("accounts", 1).put("adcode_province", "110000");
        login();
        EditUserInfoActivity edit = openFromMeTab(launch(HomeActivity.class)).get();

        // Seven digits, too short for a phone number.
        type(edit, R.id.phone_edittext, "1390000");
        edit.editUserInfoAction(null);
        assertEquals("手机号码格式不正确", waitForToast());

        type(edit, R.id.phone_edittext, "13900000009");
        // No dot after the at sign.
        type(edit, R.id.email_edittext, "zhang@example");
        edit.editUserInfoAction(null);
        assertEquals("邮箱格式不正确", waitForToast());

        assertFalse(edit.isFinishing());
        // The seed phone and the empty email are still stored, so neither refused save reached the
        // backend.
        assertEquals("13800000001", server.db().byId("accounts", 1).get("phone"));
        assertEquals("", server.db().byId("accounts", 1).get("email"));
    }

    @Test
    public void savingWithoutARegionAsksForOne() {
        login();
        EditUserInfoActivity edit = openFromMeTab(launch(HomeActivity.class)).get();
        // The seed account has no region, so only the nickname is changed before saving.
        type(edit, R.id.nick_name_editview, "小明同学");

        edit.editUserInfoAction(null);

        assertEquals("请选择所在地区", waitForToast());
        assertFalse(edit.isFinishing());
        assertEquals("明明", server.db().byId("accounts", 1).get("nickname"));
    }
}
