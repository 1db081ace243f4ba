/*
 * Uploads bitmaps one after another on a new background thread, each as a PNG in a multipart POST
 * to the server's upload path, and collects the address returned for each under its FileVO key.
 * The public or private choice set by init is sent with every upload. The callback runs once on
 * the main thread: success with all addresses, or failure with null as soon as any upload throws,
 * in which case the addresses already uploaded are not reported.
 */
package com.belravia.baselibs.https;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.belravia.baselibs.commons.Constant;
import com.belravia.baselibs.vo.FileVO;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片上传：逐个上传到后台，按 FileVO 的 key 返回每个文件的地址
 */
public class QNFileUpAndDownManager {

    /**
     * Called synchronously from the worker thread, so its calls block that thread rather than the
     * main one.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * PUBLIC unless init(PRIVATE) was called.
     */
    private TokenType tokenType = TokenType.PUBLIC;

    public void init() {
        init(TokenType.PUBLIC);
    }

    public void init(TokenType tokenType) {
        this.tokenType = tokenType;
    }

    public void upfiles(final List<FileVO> files, final FileCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Keeps the order of files; a repeated key keeps its first position but holds the
            // later address.
            LinkedHashMap<String, String> result = new LinkedHashMap<>();
            try {
                for (FileVO file : files) {
                    result.put(file.getKey(), upload(file));
                }
                handler.post(() -> callBack.callback(true, result));
            } catch (Exception e) {
                handler.post(() -> callBack.callback(false, null));
            }
        }).start();
    }

    private String upload(FileVO file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        file.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bytes);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("private", tokenType == TokenType.PRIVATE ? "1" : "0")
                .addFormDataPart("file", file.getKey() + ".png", RequestBody.create(bytes.toByteArray(), MediaType.get("image/png")))
                .build();
        // try-with-resources closes the response even when the reply check throws.
        try (Response response = client.newCall(new Request.Builder().url(Constant.BASE_URL_NEW + "upload").post(body).build()).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // A non-zero code throws, which aborts the batch; the server's msg is not passed to
            // the callback.
            if (reply.get("code").getAsInt() != 0) {
                throw new IllegalStateException(reply.get("msg").getAsString());
            }
            return reply.get("data").getAsString();
        }
    }

    public enum TokenType {
        PUBLIC, PRIVATE
    }

    public interface FileCallBack {
        void callback(boolean success, LinkedHashMap<String, String> result);
    }
}
