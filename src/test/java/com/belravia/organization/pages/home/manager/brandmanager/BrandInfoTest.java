/*
 * Tests the brand record screen, which is opened with no extras the way the Manager tile opens it.
 * Single values are edited by tapping a row, launching BaseServerInputActivity from the recorded
 * intent and pressing its right button. Success finishes the input screen and updates the agencies
 * row, while a refusal shows a toast, keeps the screen open and leaves the row unchanged. Logos
 * are passed straight to resetBitmap, and one test goes on into the registration form. Agency 11
 * is registered, and agency 14 is not; that decides which rows are enabled.
 */
package com.belravia.organization.pages.home.manager.brandmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.organization.pages.bases.BaseServerInputActivity;
import com.belravia.organization.pages.bases.PicScreensTest;
import com.belravia.organization.pages.home.manager.authentication.AuthenticationMainActivity;
import com.belravia.organization.pages.home.manager.authentication.BrandAuthenticationInfoActivity;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Db;

public class BrandInfoTest extends AppTestBase {

    /** Opens the brand record as the Manager tile 101 does (no extras) and waits for it. */
    private static AddMyBrandActivity open() {
        AddMyBrandActivity brand = launch(AddMyBrandActivity.class);
        // The root view turns visible only after the record has loaded, so reads before that would
        // see empty rows.
        waitFor(() -> brand.findViewById(R.id.activity_add_my_brand).getVisibility() == View.VISIBLE);
        return brand;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row, types into the input screen it opens and saves; returns that screen. */
    private static BaseServerInputActivity edit(AddMyBrandActivity brand, int rowId, String value) {
        tap(brand, rowId);
        Intent started = shadowOf(brand).getNextStartedActivity();
        // Every editable row should open this same server input screen, and the check catches a
        // row that starts a different screen.
        assertEquals(BaseServerInputActivity.class.getName(), started.getComponent().getClassName());
        BaseServerInputActivity input = launch(BaseServerInputActivity.class, started);
        ((EditText) input.findViewById(R.id.input_editText)).setText(value);
        input.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
        // The input screen is returned so the caller can wait for it to finish or check that it
        // stayed open.
        return input;
    }

    private static Map<String, Object> agency11() {
        // Returns agency 11's live row. Tests change it directly before opening the screen and
        // read it after saving.
        return server.db().byId(Db.AGENCIES, 11);
    }

    @Test
    public void showsTheRecordAndSavesTheShortName() {
        login();
        AddMyBrandActivity brand = open();

        assertEquals("启航教育科技有限公司", text(brand, R.id.cert_name_view));
        assertEquals("启航教育", text(brand, R.id.name_view));
        assertEquals("010-62345678", text(brand, R.id.phone_value_view));
        assertEquals("2个类目", text(brand, R.id.jylm_value_view));
        assertEquals("学校", text(brand, R.id.pplx_detail_view));
        assertEquals("已输入", text(brand, R.id.jj_info_view));
        assertEquals("通过", text(brand, R.id.smdj_state_view));
        // Registered: the full name is fixed and the extended information opens.
        assertFalse(brand.findViewById(R.id.qc_context_view).isEnabled());
        assertTrue(brand.findViewById(R.id.jyppxxxx_view).isEnabled());

        BaseServerInputActivity input = edit(brand, R.id.jc_view, "启航艺术");
        // The input screen finishes only once the value is accepted, and by then the brand row
        // shows the new name.
        waitFor(input::isFinishing);
        assertEquals("启航艺术", text(brand, R.id.name_view));
        assertEquals("启航艺术", agency11().get("brand_name"));

        input = edit(brand, R.id.phone_context_view, "13912345678");
        waitFor(input::isFinishing);
        assertEquals("13912345678", agency11().get("linkphone"));
    }

    @Test
    public void newLogoIsUploadedAndKept() {
        login();
        AddMyBrandActivity brand = open();
        // takenLOGOAction starts the pick, and the picked bitmap is handed straight to resetBitmap
        // in place of a camera or gallery result.
        brand.takenLOGOAction(null);
        Bitmap logo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        brand.resetBitmap(logo, null);

        waitFor(() -> brand.findViewById(R.id.xkz_imageview).getVisibility() == View.VISIBLE);
        String url = (String) agency11().get("logo");
        assertTrue(url, url.startsWith(server.url() + "files/"));
        // The stored logo's last path segment must exist as a key in the server's file store.
        assertTrue(server.db().files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        // The placeholder picture hides once an uploaded logo is shown.
        assertEquals(View.GONE, brand.findViewById(R.id.showpicimageview).getVisibility());

        // A second logo: the one shown stays drawable until the new one is saved and shown.
        ImageView shown = (ImageView) brand.findViewById(R.id.xkz_imageview);
        Bitmap second = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        brand.resetBitmap(second, null);
        // This is checked right after resetBitmap, while the upload still runs: the logo on screen
        // must not be recycled yet.
        assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
        // The view switches to the second bitmap object itself once it is saved.
        waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap() == second);
        assertFalse(url.equals(agency11().get("logo")));
    }

    @Test
    public void extendedInformationOfABrandWithoutTypeOpens() {
        login();
        // An empty type string must still let the extended information screen open.
        agency11().put("type", "");
        AddMyBrandActivity brand = open();
        tap(brand, R.id.jyppxxxx_view);

        Intent started = shadowOf(brand).getNextStartedActivity();
        assertEquals(ExtendsInfoActivity.class.getName(), started.getComponent().getClassName());
        // The default here is -1, so reading 0 proves the screen put "typeFlag" 0 into the intent.
        assertEquals(0, started.getIntExtra("typeFlag", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void licenceCroppedInTheRegistrationFormLeavesTheBrandLogo() throws Exception {
        login();
        AddMyBrandActivity brand = open();
        Object logo = agency11().get("logo");
        // The file count taken here lets the test prove later that cropping the licence uploaded
        // nothing for the brand.
        int files = server.db().files.size();
        tap(brand, R.id.state_check_view);
        BrandAuthenticationInfoActivity status = launch(BrandAuthenticationInfoActivity.class, shadowOf(brand).getNextStartedActivity());
        waitFor(() -> status.findViewById(R.id.item1_info_view).getVisibility() == View.VISIBLE);
        status.showAuthenticationDetailAction(null);
        AuthenticationMainActivity form = launch(AuthenticationMainActivity.class, shadowOf(status).getNextStartedActivity());
        // A registered, approved record offers change, and the label appearing marks that the form
        // has loaded.
        waitFor(() -> "变更".equals(text(form, R.id.cx_authentication_view)));
        tap(form, R.id.cx_authentication_view);
        form.takenBZXKZAction(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sample_take_view).performClick();
        PicScreensTest.cropFromGallery(form, Color.RED);

        // the form shows the licence; the brand screen, not busy saving, keeps its logo
        ImageView licence = (ImageView) form.findViewById(R.id.xkz_imageview);
        waitFor(() -> licence.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) licence.getDrawable()).getBitmap().getPixel(5, 5) == Color.RED);
        // A single child under the brand screen's content parent means no loading view covers it,
        // so it is not saving.
        waitFor(() -> ((ViewGroup) brand.findViewById(R.id.activity_add_my_brand).getParent()).getChildCount() == 1);
        assertEquals(logo, agency11().get("logo"));
        assertEquals(files, server.db().files.size());
    }

    @Test
    public void shortNameOfOneCharacterStaysOnTheInputScreen() {
        login();
        AddMyBrandActivity brand = open();
        BaseServerInputActivity input = edit(brand, R.id.jc_view, "启");

        // One character is under the 2-character minimum, so the toast shows, the screen stays and
        // the stored name is unchanged.
        assertEquals("请输入2-10个汉字", waitForToast());
        assertFalse(input.isFinishing());
        assertEquals("启航教育", agency11().get("brand_name"));
    }

    @Test
    public void invalidPhoneStaysOnTheInputScreen() {
        login();
        AddMyBrandActivity brand = open();
        BaseServerInputActivity input = edit(brand, R.id.phone_context_view, "12345");

        // Five digits is under the 11-digit minimum for a phone number.
        assertEquals("请输入11-12位带区号电话号码或400号码", waitForToast());
        assertFalse(input.isFinishing());
        assertEquals("010-62345678", agency11().get("linkphone"));
    }

    @Test
    public void emptyFullNameIsRefusedByTheServer() {
        loginAs("13800000004", 14);
        AddMyBrandActivity brand = open();
        assertEquals("未登记", text(brand, R.id.smdj_state_view));
        // Unregistered: the full name stays editable and the extended information row is disabled.
        assertTrue(brand.findViewById(R.id.qc_context_view).isEnabled());
        assertFalse(brand.findViewById(R.id.jyppxxxx_view).isEnabled());

        BaseServerInputActivity input = edit(brand, R.id.qc_context_view, "");

        // The empty full name is sent, and its refusal keeps the input screen open with the stored
        // name untouched.
        assertEquals("品牌全称修改失败", waitForToast());
        assertFalse(input.isFinishing());
        assertEquals("博雅教育咨询有限公司", server.db().byId(Db.AGENCIES, 14).get("cert_name"));
    }
}
