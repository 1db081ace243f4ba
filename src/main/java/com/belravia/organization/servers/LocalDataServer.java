/*
 * Loads the area list bundled in assets off the main thread and returns it on the main thread.
 * getAreaCodes parses the JSON file with Gson into a SortModel list and wraps it in RetrunData. It
 * posts the result through a main-looper Handler to ReturnCallBack, and any read or parse error is
 * printed and delivered as null.
 */
package com.belravia.organization.servers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belravia.baselibs.libs.sortlistview.SortModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * 本地数据 (assets)：省市区
 */
public class LocalDataServer {

    public interface ReturnCallBack<T> {
        void callBack(T data);
    }

    /**
     * Holder for the parsed list; it is created only when parsing returns a non-null list.
     */
    public static class RetrunData {
        private List<SortModel> areaCodeList;

        public RetrunData(List<SortModel> areaCodeList) {
            this.areaCodeList = areaCodeList;
        }

        public List<SortModel> getAreaCodeList() {
            return areaCodeList;
        }
    }

    /**
     * 在子线程读取 assets 中的地区 JSON (省 → 市 → 区，children 为下一级)，主线程回调；读不到时回调 null
     */
    public void getAreaCodes(final String fileName, Context context, final ReturnCallBack<RetrunData> callBack) {
        // Using the application context keeps the worker thread from holding on to the calling
        // activity while it reads.
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                RetrunData data = null;
                try (Reader reader = new InputStreamReader(appContext.getAssets().open(fileName), "UTF-8")) {
                    List<SortModel> areas = new Gson().fromJson(reader, new TypeToken<List<SortModel>>() {
                    }.getType());
                    // Gson returns null for an empty file, and that case is reported as null
                    // rather than as an empty holder.
                    if (areas != null) {
                        data = new RetrunData(areas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the posted Runnable can capture it.
                final RetrunData result = data;
                // Because the post goes through the main-looper Handler, the callback runs on the
                // main thread even when the result is null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(result);
                    }
                });
            }
        }).start();
    }
}
