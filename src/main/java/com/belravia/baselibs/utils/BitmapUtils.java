package com.belravia.baselibs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * Drawable for a drawable, mipmap or colour id; a colour id gives a ColorDrawable.
     */
    public static Drawable getDrawable(Context context, int res) {
        return context.getResources().getDrawable(res, context.getTheme());
    }

    /**
     * 按大小缩放图片：把宽高按比例缩小，直到 JPEG 大小不超过 maxSize KB
     */
    public static Bitmap getZoomImage(Bitmap bitmap, double maxSize) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap;
        double size = sizeInKB(result);
        // The encoded size follows the pixel count, so each side shrinks by the square root of
        // the ratio, e.g. 2000 KB against 500 KB halves width and height.
        while (size > maxSize && result.getWidth() > 1 && result.getHeight() > 1) {
            double scale = Math.sqrt(size / maxSize);
            int width = Math.max(1, (int) (result.getWidth() / scale));
            int height = Math.max(1, (int) (result.getHeight() / scale));
            if (width == result.getWidth() && height == result.getHeight()) {
                width = width - 1;
                height = height - 1;
            }
            result = Bitmap.createScaledBitmap(result, width, height, true);
            size = sizeInKB(result);
        }
        return result;
    }

    private static double sizeInKB(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray().length / 1024.0;
    }

    /**
     * 保存图片到 dir/name.png，目录不存在时创建
     */
    public static void writeBitmapToFile(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            LogUtil.i("保存图片失败:" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
