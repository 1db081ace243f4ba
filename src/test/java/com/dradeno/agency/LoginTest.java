/*
 * Checks that the launcher entry resolves to the login screen, then drives login through the UI. A
 * one-brand login starts home, stores the brand id and name, and finishes; a wrong password shows
 * the backend's message; an empty phone shows the app's own string resource. Registration is
 * tested by calling the service directly with a seeded verification code.
 */
package com.dradeno.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.LoginActivity;
import com.belravia.organization.servers.UserServers;
import com.belravia.organization.storage.vo.LoginReturnInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

public class LoginTest extends AppTestBase {

    private LoginActivity launchLogin() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The query is limited to the app's package, and its first result must be the login
        // screen.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);
        return launch(LoginActivity.class, main);
    }

    @Test
    public void oneBrandLoginReachesHomeWithTheBrandStored() {
        LoginActivity login = launchLogin();
        type(login, R.id.login_username, "13800000001");
        type(login, R.id.login_password, "123456");
        tap(login, R.id.login_view);

        Intent next = waitForStarted(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Brand 11 is stored as the string "11" along with its name, from the seed login.
        assertEquals("11", PreManager.getInstance().getData("DEFAULT_BRANDID", ""));
        assertEquals("启航教育", PreManager.getInstance().getData("DEFAULT_BRANDNAME", ""));
        assertEquals(true, login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheBackendMessageAndStays() {
        LoginActivity login = launchLogin();
        type(login, R.id.login_username, "13800000001");
        type(login, R.id.login_password, "654321");
        tap(login, R.id.login_view);

        // The text comes from the backend's reply, so the test waits for it.
        assertEquals("账号或密码错误", waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPhoneShowsTheCodesOwnToast() {
        LoginActivity login = launchLogin();
        type(login, R.id.login_password, "123456");
        tap(login, R.id.login_view);

        // No wait is needed: the empty-phone toast comes from the app's own string resource.
        assertEquals(login.getString(R.string.login_edittext_input_phone_toast_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registrationSendsTheCodesTokenAndTheInviteCode() {
        String phone = "13700000001";
        // Seeds the verification code for the phone in the backend.
        server.db().phoneCodes.put(phone, "2468");
        LoginReturnInfo[] reply = new LoginReturnInfo[1];
        // The token is the md5 of phone plus code; the first argument is the invite code, which
        // must end up in the new account row.
        new UserServers().register("5678", Db.md5(phone + "2468"), phone, "2468", "123456", new HttpCallBack<LoginReturnInfo>() {
            @Override
            public void onSuccess(LoginReturnInfo data) {
                reply[0] = data;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> reply[0] != null);
        assertEquals(phone, reply[0].getPhone());
        assertEquals("5678", server.db().findFirst("accounts", "phone", phone).get("invite_code"));
    }
}
