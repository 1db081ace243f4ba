/*
 * Drives the pay-password screens from start to end. openManager logs in, builds the manager
 * screen through a controller and waits until its status tag and content are shown. Each later
 * screen is reached with next, which waits for the activity the previous screen started, checks
 * its class and launches it. The first test goes through the phone code, brand number, password
 * entered twice, success screen and back; the second stores a password first, so the flow starts
 * by asking for the old one. typePwd types one digit per code box, and results are checked in the
 * backend "wallets" record of agency 11.
 */
package com.belravia.organization.pages.home.manager.paypwdmanager;

import static com.belravia.organization.pages.home.operates.wallet.ub.UBTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PayPwdTest extends AppTestBase {

    private static void typePwd(Activity a, String pwd) {
        int[] ids = {R.id.code1_view, R.id.code2_view, R.id.code3_view, R.id.code4_view, R.id.code5_view, R.id.code6_view};
        // pwd must have at least six characters; character i goes into box i, so "135790" puts 1
        // in the first box and 0 in the sixth.
        for (int i = 0; i < 6; i++) {
            type(a, ids[i], pwd.substring(i, i + 1));
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = waitForStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** As manager tile 505 opens it (creator of 启航教育). */
    private static ActivityController<PayPwdManagerActivity> openManager(String state) {
        login();
        // Built through a controller so the test can later pause and resume it, making it read the
        // password state again.
        ActivityController<PayPwdManagerActivity> controller = Robolectric.buildActivity(PayPwdManagerActivity.class).setup();
        // Waits for both the status text and the content view, so state is "未设置" before a password
        // exists and "已设置" after.
        waitFor(() -> state.equals(text(controller.get(), R.id.tag_text_view))
                && controller.get().findViewById(R.id.activity_pay_pwd_manager).getVisibility() == View.VISIBLE);
        return controller;
    }

    @Test
    public void setTheFirstPayPasswordThroughThePhoneCodeAndTheBrandNumber() {
        ActivityController<PayPwdManagerActivity> controller = openManager("未设置");
        PayPwdManagerActivity manager = controller.get();
        // The forget-password link stays hidden while no password is set.
        assertEquals(View.GONE, manager.findViewById(R.id.forget_view).getVisibility());

        // The action methods are called directly with a null view instead of clicking.
        manager.updatePWDAction(null);
        // a controller, so that destroying the screen stops its 60 s countdown
        ActivityController<PhoneCodeCheckActivity> phoneController = Robolectric.buildActivity(PhoneCodeCheckActivity.class, waitForStarted(manager)).setup();
        PhoneCodeCheckActivity phone = phoneController.get();
        assertEquals("请输入手机尾号0001接收到的短信验证码", text(phone, R.id.des_view));
        phone.getPhoneCodeAction(null);
        // The backend records the code it sent to this phone, and the test types that code back.
        waitFor(() -> server.lastCode("13800000001") != null);
        type(phone, R.id.phone_code_view, server.lastCode("13800000001"));
        phone.sureAction(null);

        BrandCheckActivity brand = next(phone, BrandCheckActivity.class);
        // Tapping next with an empty brand number only shows a toast and stays on the screen.
        brand.nextAction(null);
        assertEquals("请输入品牌编号", waitForToast());
        type(brand, R.id.brand_num_view, "11");
        brand.nextAction(null);

        InputPWDActivity first = next(brand, InputPWDActivity.class);
        typePwd(first, "135790");
        first.sureAction(null);
        InputPWDActivity again = next(first, InputPWDActivity.class);
        assertEquals("请再次输入支付密码", text(again, R.id.title_des_view));
        // The second entry differs from the first in its last digit, so it must be refused as a
        // mismatch.
        typePwd(again, "135791");
        // Clears earlier toasts, so the toast awaited next comes from this submit.
        ShadowToast.reset();
        again.sureAction(null);
        assertEquals("两次输入的密码不一致!", waitForToast());
        typePwd(again, "135790");
        again.sureAction(null);
        PWDSucessActivity done = next(again, PWDSucessActivity.class);
        // Once both entries match, the password is saved in agency 11's wallet record.
        assertEquals("135790", server.db().findFirst("wallets", "agency_id", 11L).get("pay_password"));

        // back returns to the manager screen, which now shows the password as set
        done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the success screen finishes the whole chain down to the manager screen, which
        // stays open.
        assertTrue(done.isFinishing() && again.isFinishing() && phone.isFinishing());
        assertFalse(manager.isFinishing());
        // Pausing and resuming makes the manager reload the state, which now reads as set and
        // shows the forget link.
        controller.pause().resume();
        waitFor(() -> "已设置".equals(text(manager, R.id.tag_text_view)));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.forget_view).getVisibility());
        phoneController.destroy();
    }

    @Test
    public void changingNeedsTheRightOldPassword() {
        // Seeds a stored password so the manager opens in the set state and offers to change it.
        server.db().findFirst("wallets", "agency_id", 11L).put("pay_password", "135790");
        PayPwdManagerActivity manager = openManager("已设置").get();
        assertEquals("修改密码", text(manager, R.id.set_pwd_view));

        manager.updatePWDAction(null);
        InputPWDActivity old = next(manager, InputPWDActivity.class);
        assertEquals("请输入原支付密码", text(old, R.id.title_des_view));
        typePwd(old, "111111");
        old.sureAction(null);
        assertEquals("旧密码输入错误!", waitForToast());
        // A wrong old password starts no further screen.
        assertEquals(null, shadowOf(old).getNextStartedActivity());
        typePwd(old, "135790");
        old.sureAction(null);
        // The right old password leads on to the brand-number step.
        next(old, BrandCheckActivity.class);
    }
}
