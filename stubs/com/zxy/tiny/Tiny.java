/*
 * Stand-in for the Tiny library's com.zxy.tiny.Tiny: compresses a large image file into a smaller bitmap.
 * Tiny.getInstance().source(path).asBitmap().withOptions(options).compress(callback) decodes the file on a
 * worker thread, sampled down until its longer side is at most the options' limit, re-encodes it as JPEG
 * with Bitmap.compress and decodes the result. The callback runs on the main thread with (true, bitmap),
 * or (false, null) when the file can't be decoded.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileSource source(String path) {
        return new FileSource(path);
    }

    /**
     * Default compression: longer side at most 1280 px, JPEG quality 76.
     */
    public static class BitmapCompressOptions {
        private final int maxSide = 1280;
        private final int quality = 76;
    }

    public static class FileSource {
        private final String path;

        private FileSource(String path) {
            this.path = path;
        }

        public BitmapCompressEngine asBitmap() {
            return new BitmapCompressEngine(path);
        }
    }

    public static class BitmapCompressEngine {
        private final String path;
        private BitmapCompressOptions options = new BitmapCompressOptions();

        private BitmapCompressEngine(String path) {
            this.path = path;
        }

        public BitmapCompressEngine withOptions(BitmapCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        public void compress(final BitmapCallback callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = compressFile(path, options);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(bitmap != null, bitmap);
                        }
                    });
                }
            }).start();
        }
    }

    private static Bitmap compressFile(String path, BitmapCompressOptions options) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, decodeOptions);
        if (decodeOptions.outWidth <= 0 || decodeOptions.outHeight <= 0) {
            return null;
        }
        int longerSide = Math.max(decodeOptions.outWidth, decodeOptions.outHeight);
        int sampleSize = 1;
        while (longerSide / sampleSize > options.maxSide) {
            sampleSize *= 2;
        }
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        Bitmap sampled = BitmapFactory.decodeFile(path, decodeOptions);
        if (sampled == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!sampled.compress(Bitmap.CompressFormat.JPEG, options.quality, out)) {
            return sampled;
        }
        byte[] bytes = out.toByteArray();
        Bitmap compressed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (compressed == null) {
            return sampled;
        }
        sampled.recycle();
        return compressed;
    }
}
