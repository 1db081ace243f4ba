/*
 * Downloads one URL with OkHttp into a named file under Constant.OTHERS_PATH and reports progress,
 * completion or failure to a single listener on the thread that owns the Handler. The OkHttp
 * callback thread never calls the listener directly. Instead it posts what=1 messages whose arg1
 * is a percentage and whose arg2 is a status tag: 0 for progress, 1 for done (with the file path
 * in the "path" extra) and 2 for failed or cancelled. Calling setCannel(true) from another thread
 * stops the copy loop after its current chunk.
 */
package com.belravia.organization.libs.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belravia.baselibs.commons.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownManager {

    public interface DownLoadingListener {
        public void downLoad(int progress, int downTag, String filePath);
    }

    private OkHttpClient mOkHttpClient = new OkHttpClient();


    private boolean cannel = false;

    public boolean isCannel() {
        return cannel;
    }

    public void setCannel(boolean cannel) {
        this.cannel = cannel;
    }

    private DownLoadingListener downLoadingListener;

    public FileDownManager() {
    }

    /**
     * The listener is kept in a field and read only when each message is handled, so calling
     * create again also sends later messages from an earlier download to the new listener.
     */
    public void create(final String url, final String fileName, DownLoadingListener downLoadingListener) {
        cannel = false;
        this.downLoadingListener = downLoadingListener;
        final Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("h_bl", "onFailure");
                mHandler.sendMessage(mHandler.obtainMessage(1, 0, 2));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String SDPath = Constant.OTHERS_PATH;
                try {
                    // an error status (e.g. 404) is a failed download, not a file to install
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    new File(SDPath).mkdirs();
                    File file = new File(SDPath, fileName);
                    // Any existing file of the same name is deleted first, so the result holds
                    // only this download's bytes.
                    if (file.exists()){
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of contentLength received so far, e.g. 1024 of 4096 bytes
                        // gives 25. When the server sends no length, contentLength is -1 and the
                        // value comes out negative.
                        int progress = (int) (sum * 1.0f / total * 100);

                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = progress;
                        msg.arg2 = 0;
                        mHandler.sendMessage(msg);

                        // A cancel leaves the partial file on disk and is reported with tag 2, the
                        // same tag a failure uses.
                        if (cannel) {
                            Message othermsg = mHandler.obtainMessage();
                            othermsg.what = 1;
                            othermsg.arg1 = 0;
                            othermsg.arg2 = 2;
                            mHandler.sendMessage(othermsg);
                            break;
                        }

                    }


                    // 读到末尾才算下载完成，取消时不通知成功
                    if (len == -1) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = 100;
                        msg.arg2 = 1;
                        msg.getData().putString("path", file.getAbsolutePath());
                        mHandler.sendMessage(msg);
                        Log.d("h_bl", "文件下载成功");
                    }


                } catch (Exception e) {
                    // Any exception ends up here, including the one thrown above for a non-success
                    // status and any read or write error, and it is reported as progress 0 with
                    // tag 2.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = 0;
                    msg.arg2 = 2;
                    mHandler.sendMessage(msg);
                    Log.d("h_bl", "文件下载失败");
                } finally {
                    // The output is flushed before the streams are closed. Each close swallows its
                    // own IOException, so one failing close does not skip the other.
                    if (fos != null) {
                        fos.flush();
                    }
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * this object. The manager must therefore be created on a thread that has a Looper, usually
     * the main thread, so that listener calls run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (downLoadingListener != null) {
                        int progress = msg.arg1;
                        int tag = msg.arg2;
                        // Only the completion message carries the "path" extra; for progress and
                        // failure messages getData returns an empty bundle, so path is null.
                        String path = msg.getData().getString("path");
                        downLoadingListener.downLoad(progress, tag, path);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
