/*
 * Sends form requests with OkHttp on its own threads and hands every result back on the main
 * thread. doTast prefixes the server base address and passes on to doTastWithUrl, which places the
 * params, adds the shared token header when set and enqueues the call. The reply envelope is
 * parsed with Gson, and data is converted to the type argument the callback's class declares,
 * found by reflection. The client, main-thread handler, Gson and token are static and shared by
 * all instances.
 */
package com.belravia.baselibs.https;

import android.os.Handler;
import android.os.Looper;

import com.belravia.baselibs.commons.Constant;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求基类：后台线程发送，主线程回调。
 * 返回格式 {"code":0,"msg":"…","data":…}，code 为 0 时成功，data 按回调的泛型解析。
 */
public class BaseHttp {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();
    /**
     * Sent as the "token" header on every request made after setToken; null sends no header.
     */
    private static String token;

    public static void setToken(String t) {
        token = t;
    }

    /**
     * 相对路径请求，前面加上后台地址
     */
    protected void doTast(int method, String path, Map<String, String> params, HttpCallBack<?> callBack) {
        // path is appended as is, e.g. "user/list" becomes the base address followed by
        // "user/list".
        doTastWithUrl(method, Constant.BASE_URL_NEW + path, params, callBack);
    }

    /**
     * 完整地址请求
     */
    protected void doTastWithUrl(int method, String url, Map<String, String> params, final HttpCallBack<?> callBack) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url here on the calling
        // thread, before anything is queued.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are left out entirely.
                if (entry.getValue() == null) {
                    continue;
                }
                // POST puts params in the form body; every other method, DELETE included, puts
                // them in the query string.
                if (method == RequestMethod.POST) {
                    body.add(entry.getKey(), entry.getValue());
                } else {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        if (token != null) {
            request.header("token", token);
        }
        // Any method other than POST and DELETE stays as OkHttp's default GET.
        if (method == RequestMethod.POST) {
            request.post(body.build());
        } else if (method == RequestMethod.DELETE) {
            request.delete();
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFail(callBack, "网络连接失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body on OkHttp's background thread.
                String text = response.body().string();
                try {
                    // A reply that is not a JSON object, lacks "code" or fails conversion throws a
                    // RuntimeException and ends in the parse-failure message.
                    JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
                    // A missing or JSON-null msg becomes "".
                    String msg = reply.has("msg") && !reply.get("msg").isJsonNull() ? reply.get("msg").getAsString() : "";
                    // e.g. {"code":1,"msg":"x"} calls onFail("x") and data is never parsed.
                    if (reply.get("code").getAsInt() != 0) {
                        deliverFail(callBack, msg);
                        return;
                    }
                    // Conversion runs on the background thread; only the delivery is posted to the
                    // main thread.
                    final Object data = parse(reply.get("data"), resultType(callBack));
                    handler.post(() -> deliver(callBack, data));
                } catch (RuntimeException e) {
                    deliverFail(callBack, "数据解析失败");
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(HttpCallBack<T> callBack, Object data) {
        callBack.onSuccess((T) data);
    }

    private static void deliverFail(final HttpCallBack<?> callBack, final String msg) {
        // A null message reaches onFail as "".
        handler.post(() -> callBack.onFail(msg == null ? "" : msg));
    }

    /**
     * 回调声明的结果类型
     */
    private static Type resultType(HttpCallBack<?> callBack) {
        // When the callback's class directly extends a parameterized type such as
        // HttpCallBack<List<Foo>>, this gives List<Foo>; otherwise Object is used.
        Type superType = callBack.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static Object parse(JsonElement data, Type type) {
        // Checks use the raw type, e.g. List<Foo> is checked as List.
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        // A primitive becomes its text and an object or array its JSON text, e.g. 5 gives "5".
        if (raw == String.class) {
            if (data == null || data.isJsonNull()) {
                return "";
            }
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        // Missing or null data gives an empty value instead of null: "" for Object, an empty
        // collection for Collection types, and Gson's result for "{}" otherwise.
        if (data == null || data.isJsonNull()) {
            if (raw == Object.class) {
                return "";
            }
            if (raw instanceof Class && java.util.Collection.class.isAssignableFrom((Class<?>) raw)) {
                return gson.fromJson("[]", type);
            }
            return gson.fromJson("{}", type);
        }
        return gson.fromJson(data, type);
    }
}
