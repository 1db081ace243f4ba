/*
 * Walks the password reset flow against the test backend. It goes from the login screen into
 * ForgetPasswordActivity, asks for an SMS code for a seeded phone, then submits either the
 * server's last code or a wrong one. The right code leads to SetPasswordActivity with doTag 2; its
 * submit saves the new password and opens Home, after which the old password fails at login and
 * the new one works. A wrong code shows the code-error toast and starts nothing.
 */
package com.belravia.organization.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ForgetPasswordTest extends AppTestBase {

    private static final String PHONE = "13800000001";

    /** From the login screen's "忘记密码": the phone typed and the SMS code asked for. */
    private ActivityController<ForgetPasswordActivity> openWithCodeSent() {
        LoginActivity login = launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        tap(login, R.id.forget_password_view);
        Intent intent = shadowOf(login).getNextStartedActivity();
        ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup();
        ForgetPasswordActivity forget = controller.get();
        type(forget, R.id.login_username, PHONE);
        tap(forget, R.id.phone_code_view);
        TextView codeView = (TextView) forget.findViewById(R.id.phone_code_view);
        waitFor(() -> codeView.getText().toString().contains("("));
        return controller;
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() {
        ActivityController<ForgetPasswordActivity> controller = openWithCodeSent();
        ForgetPasswordActivity forget = controller.get();
        // On this screen the SMS code goes into the login_password field.
        type(forget, R.id.login_password, server.lastCode(PHONE));
        tap(forget, R.id.submit_view);
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("doTag", 0));
        controller.destroy();

        SetPasswordActivity set = launch(SetPasswordActivity.class, next);
        type(set, R.id.login_password, "abc12345");
        // Called directly with a null view, in place of a tap on the submit button.
        set.submitAction(null);
        assertEquals(HomeActivity.class.getName(), waitForStarted(set).getComponent().getClassName());
        assertEquals("abc12345", server.db().findFirst("accounts", "phone", PHONE).get("passwd"));

        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_username, PHONE);
        // 123456 is the seeded password that the reset replaced, so it must now be rejected.
        type(login, R.id.login_password, "123456");
        tap(login, R.id.login_view);
        assertEquals("账号或密码错误", waitForToast());
        type(login, R.id.login_password, "abc12345");
        tap(login, R.id.login_view);
        assertEquals(HomeActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsTheCodeErrorAndStays() {
        ActivityController<ForgetPasswordActivity> controller = openWithCodeSent();
        ForgetPasswordActivity forget = controller.get();
        // Builds a code that always differs from the real one: the last code plus one, wrapped to
        // four digits, so 0041 becomes 0042 and 9999 becomes 0000.
        type(forget, R.id.login_password, String.format("%04d", (Integer.parseInt(server.lastCode(PHONE)) + 1) % 10000));
        tap(forget, R.id.submit_view);
        assertEquals(forget.getString(R.string.login_phone_code_input_error), waitForToast());
        assertNull(shadowOf(forget).getNextStartedActivity());
        controller.destroy();
    }
}
