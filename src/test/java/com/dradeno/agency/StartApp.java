/*
 * Finds the package's launcher activity through the package manager and brings it up with
 * Robolectric, then prints the action bar title and walks the content view depth-first. Only
 * visible views and their visible descendants are printed, one line per TextView.
 */
package com.dradeno.agency;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, under Robolectric, against the backend named by -Dagency.server,
 * and prints what its first screen shows. Run by the README's start command (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity resolved for MAIN/LAUNCHER. An empty result throws
        // IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the layout is attached before any
        // view is read.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("== " + type.getName() + " (backend " + com.belravia.baselibs.commons.Constant.BASE_URL_NEW + ")");
        // Needs an action bar whose custom view holds action_bar_title; otherwise this throws
        // NullPointerException.
        System.out.println("[title] " + ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText());
        print(activity.findViewById(android.R.id.content), "");
    }

    /**
     * Indent grows by two spaces per level. A view that is INVISIBLE or GONE ends the walk for its
     * whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The hint is shown only when the text is empty. For example, an empty field with hint
            // "Phone" prints "EditText: (Phone)".
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
