/*
 * Tests the real-name registration flow. The status screen, opened with no extras, shows either
 * the stored registration or the choice of registration kinds, depending on the server record's
 * status. The form is filled by typing, by passing bitmaps to resetBitmap after the sample dialog,
 * and by the region picker's answer, and nextAction submits it. Server state is set up by changing
 * the registration map before a screen opens and is checked afterwards through registration() and
 * the agencies table. Tests using login() work on agency 11's stored registration. Tests using
 * loginAs with agency 14 start from the choice of kinds.
 */
package com.belravia.organization.pages.home.manager.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belravia.organization.pages.bases.LoadWebImageActivity;
import com.belravia.organization.pages.bases.SortListActivity;
import com.belravia.organization.pages.usercenter.EditUserInfoTest;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Db;

public class RealNameRegistrationTest extends AppTestBase {

    /**
     * The home screen is started by this action string rather than by class, so tests compare
     * getAction() with it.
     */
    private static final String HOME_ACTION = "com.belravia.organization.pages.HomeActivity";

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the registration status as the Manager tile 102 does (no extras) and waits for it. */
    private static BrandAuthenticationInfoActivity openStatus(int shownViewId) {
        BrandAuthenticationInfoActivity status = launch(BrandAuthenticationInfoActivity.class);
        // item1_info_view shows when a registration with a status exists, and item1_group_view
        // shows when the screen offers the choice of kinds.
        waitFor(() -> status.findViewById(shownViewId).getVisibility() == View.VISIBLE);
        return status;
    }

    /** Taps a picture slot, takes the sample's "去拍照", and hands the screen the picked picture. */
    private static void pick(AuthenticationMainActivity form, Runnable tapSlot, int color) {
        tapSlot.run();
        // Tapping a slot first shows a sample dialog, and its take button must be clicked before
        // the form accepts a picture.
        Dialog sample = ShadowDialog.getLatestDialog();
        sample.findViewById(R.id.sample_take_view).performClick();
        // Instead of a camera or gallery result, a 60x40 bitmap filled with one colour goes
        // straight to resetBitmap. fill uses a different colour per slot, so the three pictures
        // differ.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        form.resetBitmap(picture, null);
    }

    /** Fills the form of 博雅书院's registration with the given name and licence, its pictures and its contact. */
    private static void fill(AuthenticationMainActivity form, String name, String licence) {
        type(form, R.id.input_name_edittext, name);
        type(form, R.id.input_bxxkzh_edittext, licence);
        // The three picture slots are filled in order: licence, front and back.
        pick(form, () -> form.takenBZXKZAction(null), Color.RED);
        pick(form, () -> form.takenZMAction(null), Color.GREEN);
        pick(form, () -> form.takenFMAction(null), Color.BLUE);
        type(form, R.id.lxr_edittext, "王芳");
        type(form, R.id.lxdh_edittext, "13800000004");
    }

    private static Map<String, Object> registration(long agencyId) {
        // The int ids passed in are widened to long to match the stored agency_id. The call
        // returns null when the agency has no registration, as missingLicencePictureIsAskedFor
        // checks.
        return server.db().findFirst("registrations", "agency_id", agencyId);
    }

    @Test
    public void registeredBrandShowsItsRegistrationAndOpensIt() {
        login();
        BrandAuthenticationInfoActivity status = openStatus(R.id.item1_info_view);

        assertEquals("已通过", text(status, R.id.state_info_view));
        assertEquals("启航教育科技有限公司", text(status, R.id.name_view));
        assertEquals("办学许可证(教民1101080000001)", text(status, R.id.des_view));
        // With a registration on record, the info block shows and the choice group stays hidden.
        assertEquals(View.GONE, status.findViewById(R.id.item1_group_view).getVisibility());

        status.showAuthenticationDetailAction(null);
        Intent detail = shadowOf(status).getNextStartedActivity();
        assertEquals(AuthenticationMainActivity.class.getName(), detail.getComponent().getClassName());
        // The detail form is opened as register_type 1 and told by the isReloadInfoFlag extra to
        // reload the stored registration.
        assertEquals(1, detail.getIntExtra("register_type", 0));
        assertTrue(detail.getBooleanExtra("isReloadInfoFlag", false));
    }

    @Test
    public void registrationWithoutStatusOffersTheChoice() {
        login();
        // Dropping the "status" key makes the screen offer the choice of kinds, as if no
        // registration existed.
        registration(11).remove("status");
        BrandAuthenticationInfoActivity status = openStatus(R.id.item1_group_view);
        assertEquals(View.GONE, status.findViewById(R.id.item1_info_view).getVisibility());
    }

    @Test
    public void businessLicenceIsSubmittedAndHomeOpens() {
        loginAs("13800000004", 14);
        BrandAuthenticationInfoActivity status = openStatus(R.id.item1_group_view);
        // Choosing this kind opens the form whose title and name label the test checks next. The
        // submission is stored with type 2.
        status.clickItemSYAction(null);
        AuthenticationMainActivity form = launch(AuthenticationMainActivity.class, shadowOf(status).getNextStartedActivity());
        assertEquals("营业执照登记", ((TextView) form.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals("企业名称 *", text(form, R.id.name_textview));

        fill(form, "博雅教育咨询有限公司", "91330100MA2B000014");
        form.nextAction(null);

        Intent home = waitForStarted(form);
        assertEquals(HOME_ACTION, home.getAction());
        // The home intent carries FLAG_ACTIVITY_CLEAR_TOP, so the screens above home are cleared
        // when it opens.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("提交登记成功", waitForToast());
        Map<String, Object> reg = registration(14);
        // A fresh submission is stored with status 0, the same value the pending test seeds to
        // show the under-review state.
        assertEquals(0, Db.num(reg.get("status")));
        assertEquals(2, Db.num(reg.get("type")));
        assertEquals("博雅教育咨询有限公司", reg.get("cert_name"));
        assertEquals("王芳", reg.get("linkman"));
        for (String picture : new String[]{"charter", "front", "back"}) {
            // Each uploaded picture must point under the server's files path and carry a sign
            // query.
            String url = (String) reg.get(picture);
            // Private documents: served only with their sign.
            assertTrue(url, url.startsWith(server.url() + "files/") && url.contains("?sign="));
        }
        // Submitting also rewrites the agency row, with values stored as strings: type "2" and
        // is_autonymCert "0".
        assertEquals("2", server.db().byId(Db.AGENCIES, 14).get("type"));
        assertEquals("0", server.db().byId(Db.AGENCIES, 14).get("is_autonymCert"));
    }

    @Test
    public void pendingRegistrationIsShownLockedAndRevoked() {
        login();
        // Status 0 makes the form open read-only with the revoke button, as checked below.
        registration(11).put("status", 0);
        BrandAuthenticationInfoActivity status = openStatus(R.id.item1_info_view);
        assertEquals("审核中", text(status, R.id.state_info_view));
        status.showAuthenticationDetailAction(null);
        AuthenticationMainActivity form = launch(AuthenticationMainActivity.class, shadowOf(status).getNextStartedActivity());

        // The form loads the stored registration asynchronously, and the licence picture turning
        // visible marks that it has loaded.
        waitFor(() -> form.findViewById(R.id.xkz_imageview).getVisibility() == View.VISIBLE);
        assertEquals("启航教育科技有限公司", text(form, R.id.input_name_edittext));
        assertEquals("张明", text(form, R.id.lxr_edittext));
        assertEquals("审核中", text(form, R.id.authentication_title_view));
        assertFalse(form.findViewById(R.id.input_name_edittext).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.submit_view).getVisibility());
        // Locked: a picture opens the picture viewer.
        form.takenZMAction(null);
        Intent viewer = shadowOf(form).getNextStartedActivity();
        assertEquals(LoadWebImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the stored front picture's full URL, built from the server base and
        // its files path.
        assertEquals(server.url() + "files/seed-front.png", viewer.getStringExtra("url"));

        assertEquals("撤回", text(form, R.id.cx_authentication_view));
        tap(form, R.id.cx_authentication_view);
        // Revoking asks for confirmation. Only after "确定" is tapped is the status set to -2 and
        // the form unlocked.
        tapDialogButton("确定");

        waitFor(() -> form.findViewById(R.id.input_name_edittext).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.authentication_state_content_view).getVisibility());
        assertEquals(-2, Db.num(registration(11).get("status")));
        assertEquals("0", server.db().byId(Db.AGENCIES, 11).get("is_autonymCert"));
    }

    @Test
    public void failedRegistrationIsModifiedWithItsStoredPictures() {
        login();
        // Status 2 with a reason shows a failed registration, whose button offers modification and
        // whose description shows the reason.
        registration(11).put("status", 2);
        registration(11).put("reason", "证件照片不清晰");
        BrandAuthenticationInfoActivity status = openStatus(R.id.item1_info_view);
        status.showAuthenticationDetailAction(null);
        AuthenticationMainActivity form = launch(AuthenticationMainActivity.class, shadowOf(status).getNextStartedActivity());
        waitFor(() -> "修改".equals(text(form, R.id.cx_authentication_view)));
        assertEquals("证件照片不清晰", text(form, R.id.authentication_des_view));

        tap(form, R.id.cx_authentication_view);
        assertTrue(form.findViewById(R.id.lxdh_edittext).isEnabled());
        // A 7-digit number is refused with a toast, and submission goes ahead only after a valid
        // 11-digit number is typed.
        type(form, R.id.lxdh_edittext, "1380000");
        form.nextAction(null);
        assertEquals("请输入正确的手机号码", waitForToast());

        type(form, R.id.lxdh_edittext, "13900000011");
        form.nextAction(null);
        assertEquals(HOME_ACTION, waitForStarted(form).getAction());
        Map<String, Object> reg = registration(11);
        assertEquals(0, Db.num(reg.get("status")));
        assertEquals("13900000011", reg.get("phone"));
        // The untouched licence keeps its stored file name, unlike freshly uploaded pictures,
        // which are stored as full signed URLs.
        assertEquals("seed-charter.png", reg.get("charter"));
    }

    @Test
    public void missingLicencePictureIsAskedFor() {
        loginAs("13800000004", 14);
        BrandAuthenticationInfoActivity status = openStatus(R.id.item1_group_view);
        status.clickItemXXAction(null);
        AuthenticationMainActivity form = launch(AuthenticationMainActivity.class, shadowOf(status).getNextStartedActivity());
        type(form, R.id.input_name_edittext, "博雅书院");
        // Submitting with only a name stops at the licence picture check, and nothing is stored.
        form.nextAction(null);

        assertEquals("请上传办学许可证", waitForToast());
        assertEquals(null, registration(14));
    }

    @Test
    public void pickedRegionIsShownAndSentWithTheRegistration() {
        loginAs("13800000004", 14);
        BrandAuthenticationInfoActivity status = openStatus(R.id.item1_group_view);
        status.clickItemXXAction(null);
        // A controller is used instead of launch, so the picker's answer can later be delivered
        // through newIntent.
        ActivityController<AuthenticationMainActivity> controller =
                Robolectric.buildActivity(AuthenticationMainActivity.class, shadowOf(status).getNextStartedActivity()).setup();
        AuthenticationMainActivity form = controller.get();
        assertEquals("请选择", text(form, R.id.area_view));
        ((View) form.findViewById(R.id.area_view).getParent()).performClick();

        SortListActivity picker = launch(SortListActivity.class, waitForStarted(form));
        EditUserInfoTest.tapArea(picker, "浙江省");
        EditUserInfoTest.tapArea(picker, "杭州市");
        Intent answer = shadowOf(picker).getNextStartedActivity();
        // Resolving the answer shows it targets this form with singleTop launch mode. A device
        // would then hand it to the running form, which controller.newIntent reproduces.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0);
        assertEquals(AuthenticationMainActivity.class.getName(), target.activityInfo.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, target.activityInfo.launchMode);
        controller.newIntent(answer);
        assertEquals("浙江省 杭州市", text(form, R.id.area_view));

        fill(form, "博雅书院", "教民3301060000014");
        form.nextAction(null);
        assertEquals(HOME_ACTION, waitForStarted(form).getAction());
        // The picked city is sent as its area code, stored as a string.
        assertEquals("330100", registration(14).get("area_code"));
    }
}
