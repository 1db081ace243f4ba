/*
 * Shows a remote image in an ImageView. If a cached file already exists it is used; otherwise the
 * image is fetched through a shared Volley queue. Each URL maps to one cache file, named by the
 * MD5 of the URL plus ".png". A downloaded bitmap is shown at once and then written to the cache
 * on an 8-thread pool, which keeps disk work off the thread that delivers the response. Only the
 * private constructor creates the queue, so getNewInstance must run before loadImage.
 */
package com.belravia.organization.libs.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.commons.Constant;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.Md5Util;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadUtils {

    private static RequestQueue mQueue;
    private static DownLoadUtils downLoadUtils;

    private DownLoadUtils() {
        mQueue = Volley.newRequestQueue(BaseApplication.application);
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards; creating
     * it is what sets up the static request queue.
     */
    public static DownLoadUtils getNewInstance() {
        if (downLoadUtils == null) {
            downLoadUtils = new DownLoadUtils();
        }
        return downLoadUtils;

    }

    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(8); // 设置最大8 条线程执行任务

    public static void loadImage(String url, final ImageView imageView, int defaultImage) {
        final String filename = Md5Util.getMD5Str(url);
        File file = new File(Constant.PIC_CACHE_PATH, filename + ".png");
        if (file.exists()) {
            imageView.setBackground(new BitmapDrawable(BaseApplication.application.getResources(), file.getAbsolutePath()));
        } else {
            // Width and height limits of 0 make Volley decode the image at full size, and RGB_565
            // uses 2 bytes per pixel instead of 4.
            ImageRequest imageRequest = new ImageRequest(
                    url,
                    new Response.Listener<Bitmap>()
                    {
                        @Override
                        public void onResponse(final Bitmap response)
                        {
                            imageView.setBackground(new BitmapDrawable(BaseApplication.application.getResources(), response));
                            fixedThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapUtils.writeBitmapToFile(response, Constant.PIC_CACHE_PATH, filename);
                                }
                            });

                        }
                    }, 0, 0, Bitmap.Config.RGB_565,
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // On failure the placeholder goes in as the image resource and nothing
                            // is cached, so the next call for this URL goes to the network again.
                            imageView.setImageResource(defaultImage);
                        }
                    });
            mQueue.add(imageRequest);
        }
    }

}
