/*
 * Keeps a static handle to the running application, tracks every activity between its creation and
 * destruction in a list ordered by creation, and finishes or looks up pages through that list. The
 * list changes only through the lifecycle callbacks registered in onCreate. It also loads network
 * pictures into ImageViews in two ways: through DownLoadUtils with no result, or through a Volley
 * queue created on first use, which reports progress to a MyImageLoadingListener.
 */
package com.belravia.baselibs.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.libs.utils.DownLoadUtils;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存存活的页面，加载网络图片
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate and null before it, so static users such as PreManager depend on the
     * application having been created first.
     */
    public static BaseApplication application;
    public static String TAG = "agency";

    /**
     * Newest activity last, so loops that walk from the end visit the most recently created page
     * first.
     */
    private final List<Activity> activities = new ArrayList<>();
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Only the created and destroyed callbacks change the list; the other callbacks do
        // nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 获取存活的页面，没有则返回null
     */
    public <T extends Activity> T getActivity(Class<T> clazz) {
        // Walks from the newest entry, so the most recent live instance wins and finishing ones
        // are skipped; with [A1, B, A2 finishing], getActivity(A.class) returns A1.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (clazz.isInstance(activity) && !activity.isFinishing()) {
                return clazz.cast(activity);
            }
        }
        return null;
    }

    /**
     * 关闭所有页面
     */
    public void clearActivity() {
        // Iterates over a copy so that removals made by onActivityDestroyed cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * 关闭指定页面之上的所有页面
     */
    public void toTaskActivity(String className) {
        // Finishes from the newest page down and stops at the first whose fully qualified class
        // name equals className, which stays open; if none matches, every tracked page is
        // finished.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().getName().equals(className)) {
                return;
            }
            activity.finish();
        }
    }

    /**
     * 加载网络图片
     */
    public void getDisplayImageOptions(String url, ImageView imageView) {
        // An empty url only shows the default picture as the image, with no download.
        if (TextUtils.isNull(url)) {
            // loadImage shows pictures as the background: a recycled view drops the one it showed.
            imageView.setBackground(null);
            imageView.setImageResource(R.drawable.default_pic);
            return;
        }
        // loadImage shows the picture as the background, so the image (a layout's default) is cleared.
        imageView.setImageDrawable(null);
        DownLoadUtils.getNewInstance();
        DownLoadUtils.loadImage(url, imageView, R.drawable.default_pic);
    }

    /**
     * 加载网络图片，并回调加载结果（3 为加载完成）
     */
    public void getDisplayImageOptionsBack(String url, final ImageView imageView, final MyImageLoadingListener listener) {
        // Flags: 1 means the request was queued, 3 means loaded with the bitmap, 2 means no url or
        // failed. An empty url reports 2 at once, before returning.
        if (TextUtils.isNull(url)) {
            imageView.setImageResource(R.drawable.default_pic);
            listener.complateState(2, null);
            return;
        }
        // Created on first use and reused by every later call.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Reported before queueing, so a listener sees 1 followed by either 3 or 2.
        listener.complateState(1, null);
        // Maximum width and height of 0 decode the picture at full size; RGB_565 uses two bytes
        // per pixel and has no alpha.
        requestQueue.add(new ImageRequest(url, bitmap -> {
            imageView.setImageBitmap(bitmap);
            listener.complateState(3, bitmap);
        }, 0, 0, Bitmap.Config.RGB_565, error -> {
            imageView.setImageResource(R.drawable.default_pic);
            listener.complateState(2, null);
        }));
    }

    public interface MyImageLoadingListener {
        void complateState(int flag, Bitmap bitmap);
    }
}
