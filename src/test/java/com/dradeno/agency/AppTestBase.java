/*
 * Shared harness for the app tests. One backend is started when the class first loads, shared by
 * every test, and its url goes into the agency.server system property. Login helpers call the
 * app's service classes directly and block by pumping the main looper until the callback fills a
 * one-slot array. Other helpers launch activities, type, tap, and wait for started intents, toasts
 * and dialog buttons.
 */
package com.dradeno.agency;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.servers.UserServers;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.AgenciesVO;
import com.belravia.organization.storage.vo.LoginReturnInfo;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: the backend replacement runs in-process, and is reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final BackendServer server = startServer();

    private static BackendServer startServer() {
        // Port 0 lets the system choose a free port; url() then reports the chosen address.
        BackendServer s = BackendServer.start(0);
        System.setProperty("agency.server", s.url());
        return s;
    }

    @Before
    public void resetBackend() {
        server.reset();
    }

    /**
     * Logs in with a seed login (password 123456) and switches to one of its brands, as LoginAgent does.
     */
    protected static void loginAs(String phone, int agencyId) {
        // The one-slot array carries the reply out of the anonymous callbacks. Success stores a
        // LoginReturnInfo and failure stores the message string, so a failed login ends in a
        // ClassCastException at the cast below rather than a timeout.
        final Object[] reply = new Object[1];
        new UserServers().login(phone, "123456", new HttpCallBack<LoginReturnInfo>() {
            @Override
            public void onSuccess(LoginReturnInfo data) {
                reply[0] = data;
            }

            @Override
            public void onFail(String msg) {
                reply[0] = msg;
            }
        });
        waitFor(() -> reply[0] != null);
        LoginReturnInfo info = (LoginReturnInfo) reply[0];
        // The login info is cached and its token set on BaseHttp before handleAgence runs.
        MMCacheUtils.setLoginReturnInfo(info);
        BaseHttp.setToken(info.getToken());
        // Stays null if agencyId is not among the login's agencies; with repeated ids the last
        // match wins.
        String brandName = null;
        for (AgenciesVO agency : info.getAgencies()) {
            if (agency.getAgency_id() == agencyId) {
                brandName = agency.getBrand_name();
            }
        }
        // Cleared so the next wait waits for handleAgence's own reply; a success carrying null
        // data would time out.
        reply[0] = null;
        new UserServers().handleAgence(String.valueOf(agencyId), brandName, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                reply[0] = data;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> reply[0] != null);
    }

    /**
     * The one-brand seed login: 启航教育 (11), creator with every permission.
     */
    protected static void login() {
        loginAs("13800000001", 11);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Runs the main looper until the condition holds (the backend answers on another thread).
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline, checked every 20 ms. Each round idles the main looper first, so
        // work posted from the backend's thread runs before the condition is tested.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /**
     * Waits for the next activity that the given one starts.
     */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the first non-null value is
        // kept in the array as it is read.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Returns at once if a toast was already shown earlier in the same test.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /**
     * Taps the button that shows the given text in the latest dialog, as a user would.
     */
    protected static void tapDialogButton(String text) {
        // Waits for any dialog, then searches its decor view. contentEquals matches the text even
        // when it is a styled CharSequence.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View button = findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text + " in the dialog");
        }
        button.performClick();
    }

    /**
     * Depth-first, in child order; returns the first match or null.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
