/*
 * Robolectric test of MyShareView's item clicks. A recording CallItemListener collects platform
 * names and the cancel call in one list. The copy item is expected to take its text from copyUrl,
 * put it on the clipboard and show a toast instead of calling callItem.
 */
package cn.sharesdk;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.dradeno.agency.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MyShareViewTest extends AppTestBase {

    @Test
    public void reportsThePlatformCopiesTheLinkAndCancels() {
        Context context = RuntimeEnvironment.getApplication();
        // All three callbacks write to this one list, so the final comparison checks both which
        // calls arrived and their order.
        final List<String> calls = new ArrayList<>();
        MyShareView view = new MyShareView(context, new MyShareView.CallItemListener() {
            @Override
            public void callItem(String platformName) {
                calls.add(platformName);
            }

            @Override
            public String copyUrl() {
                // The text the copy tap is expected to place on the clipboard.
                return "http://127.0.0.1:8090/site/11";
            }

            @Override
            public void cannelAction() {
                calls.add("cancel");
            }
        });

        view.findViewById(R.id.pyq_view).performClick();
        view.findViewById(R.id.sina_view).performClick();
        // This tap adds nothing to calls; its effect is checked through the clipboard and the
        // latest toast below.
        view.findViewById(R.id.copy_view).performClick();
        view.findViewById(R.id.cannel_view).performClick();

        assertEquals(List.of("WechatMoments", "SinaWeibo", "cancel"), calls);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:8090/site/11", clipboard.getText().toString());
        assertEquals("复制成功，可以发给朋友们了。", ShadowToast.getTextOfLatestToast());
    }
}
