/*
 * Gives the official-website tests three helpers: fetch a top site section through the same server
 * call the Manager tab uses, tell whether a screen's loading view is showing, and tap the right
 * button of a screen's custom action bar.
 */
package com.belravia.organization.pages.home.manager.officialwebsite;

import android.app.Activity;
import android.view.ViewGroup;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import java.util.List;

/**
 * What the official-website tests share: the site sections as the Manager tab loads them, and the screens' bars.
 */
public abstract class WebsiteTestBase extends AppTestBase {

    /** The top section as ManagerFragment.loadWebSet gets it. */
    @SuppressWarnings("unchecked")
    protected static ItemModle topSection(String alias) {
        // A one-element array lets the anonymous callback store the list, because locals it
        // captures must be effectively final.
        Object[] tree = new Object[1];
        new WebSiteServers().getWebImgList(new HttpCallBack<List<ItemModle>>() {
            @Override
            public void onSuccess(List<ItemModle> data) {
                tree[0] = data;
            }

            @Override
            public void onFail(String msg) {
                // A failed request fails the test with the server's message.
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> tree[0] != null);
        for (ItemModle m : (List<ItemModle>) tree[0]) {
            if (alias.equals(m.getAlias())) {
                return m;
            }
        }
        // Reached when no section has the alias. A section with a null alias is skipped, since
        // alias.equals(null) is false.
        throw new AssertionError("no section " + alias);
    }

    /** The loading view lies over the page. */
    protected static boolean loading(Activity activity) {
        // True when the page's root layout has more than one child, which the tests read as the
        // loading view lying over the page.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildCount() > 1;
    }

    protected static void tapBarRight(Activity activity) {
        // Needs an action bar with a custom view that holds the default right button. The click
        // goes through that button's listener, as a user's tap would.
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }
}
