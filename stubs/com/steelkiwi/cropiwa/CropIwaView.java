/*
 * Stand-in for the CropIwa library's com.steelkiwi.cropiwa.CropIwaView: a View (usable from XML) that shows
 * the image at a Uri under a crop frame of the overlay config's aspect ratio. The user may drag and pinch
 * the image (image config) and, with dynamic crop, resize the frame by dragging a corner; the image always
 * covers the frame. crop(saveConfig) cuts the framed part out of the image, writes it to the destination
 * with Bitmap.compress and broadcasts the result to CropIwaResultReceiver (the destination Uri, or the
 * error).
 */
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps a decoded bitmap, a matrix that maps it into the view and a crop rectangle in view
 * coordinates. layoutCrop resets the frame and matrix when the view size or image changes, and
 * whenever either config runs the Runnable it was given. Drags and pinches then move or scale the
 * matrix, or resize the frame, and keepImageOverCrop restores full coverage after each change.
 * crop maps the frame back through the inverse matrix to bitmap pixels, clips that area to the
 * bitmap and writes the cut-out.
 */
public class CropIwaView extends View {

    /**
     * Longer side of the decoded image at most; larger pictures are sampled down on loading.
     */
    private static final int MAX_IMAGE_SIDE = 2048;

    private final CropIwaOverlayConfig overlayConfig;
    private final CropIwaImageViewConfig imageConfig;
    private final Matrix imageMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final float margin;
    private final float cornerTouchSize;
    private final float minCropSide;
    private Bitmap bitmap;
    private float lastX;
    private float lastY;
    private boolean hasLastPoint;
    private boolean resizingCrop;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Runnable onApply = new Runnable() {
            @Override
            public void run() {
                layoutCrop();
            }
        };
        overlayConfig = new CropIwaOverlayConfig(onApply);
        imageConfig = new CropIwaImageViewConfig(onApply);
        float density = getResources().getDisplayMetrics().density;
        margin = 16 * density;
        cornerTouchSize = 24 * density;
        minCropSide = 48 * density;
        dimPaint.setColor(Color.argb(153, 0, 0, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (bitmap == null || !imageConfig.isImageScaleEnabled()) {
                    return false;
                }
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepImageOverCrop();
                invalidate();
                return true;
            }
        });
    }

    /**
     * Decodes the image on the calling thread, whereas the library loads it in a background task.
     * If the Uri cannot be opened or decoded, no bitmap is kept and touch gestures are ignored.
     */
    public void setImageUri(Uri uri) {
        bitmap = decode(uri);
        layoutCrop();
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public CropIwaImageViewConfig configureImage() {
        return imageConfig;
    }

    /**
     * Writes the framed part of the image and reports the result to CropIwaResultReceiver before it
     * returns.
     */
    public void crop(CropIwaSaveConfig saveConfig) {
        // Every step, including compression and the receiver call, runs on the calling thread
        // before crop returns, whereas the library crops in a background task and reports later.
        // Any exception, including one from a null destination, goes to onCropFailed.
        Context context = getContext();
        try {
            if (bitmap == null) {
                throw new IllegalStateException("No image to crop");
            }
            Matrix inverse = new Matrix();
            imageMatrix.invert(inverse);
            RectF source = new RectF(cropRect);
            inverse.mapRect(source);
            Rect area = new Rect();
            source.round(area);
            if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                throw new IllegalStateException("The crop frame lies outside the image");
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
            Uri destination = saveConfig.getDestination();
            OutputStream out = "file".equals(destination.getScheme())
                    ? new FileOutputStream(destination.getPath())
                    : context.getContentResolver().openOutputStream(destination);
            try {
                if (!cropped.compress(saveConfig.getCompressFormat(), saveConfig.getQuality(), out)) {
                    throw new IOException("Could not encode the cropped image");
                }
            } finally {
                out.close();
                if (cropped != bitmap) {
                    cropped.recycle();
                }
            }
            CropIwaResultReceiver.onCropCompleted(context, destination);
        } catch (Exception e) {
            CropIwaResultReceiver.onCropFailed(context, e);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCrop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        }
        if (cropRect.isEmpty()) {
            return;
        }
        // Only the dimmed surround and a white frame are drawn here; the library can also draw
        // grid lines and corner marks set through its overlay config, and this stub draws neither.
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, width, height, dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, width, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                hasLastPoint = true;
                resizingCrop = overlayConfig.isDynamicCrop() && isNearCropCorner(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    hasLastPoint = false;
                    break;
                }
                float x = event.getX();
                float y = event.getY();
                if (resizingCrop) {
                    resizeCrop(x, y);
                } else if (hasLastPoint && imageConfig.isImageTranslationEnabled()) {
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                    keepImageOverCrop();
                }
                lastX = x;
                lastY = y;
                hasLastPoint = true;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                hasLastPoint = false;
                resizingCrop = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Centres the largest frame of the aspect ratio that fits the view, and fits the image to cover it.
     */
    private void layoutCrop() {
        float availableWidth = getWidth() - 2 * margin;
        float availableHeight = getHeight() - 2 * margin;
        if (availableWidth <= 0 || availableHeight <= 0) {
            cropRect.setEmpty();
            invalidate();
            return;
        }
        AspectRatio aspectRatio = overlayConfig.getAspectRatio();
        float ratio = (float) aspectRatio.getWidth() / aspectRatio.getHeight();
        float cropWidth = Math.min(availableWidth, availableHeight * ratio);
        float cropHeight = cropWidth / ratio;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        cropRect.set(cx - cropWidth / 2, cy - cropHeight / 2, cx + cropWidth / 2, cy + cropHeight / 2);
        if (bitmap != null) {
            float scale = Math.max(cropWidth / bitmap.getWidth(), cropHeight / bitmap.getHeight());
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        }
        invalidate();
    }

    private boolean isNearCropCorner(float x, float y) {
        boolean nearX = Math.abs(x - cropRect.left) < cornerTouchSize || Math.abs(x - cropRect.right) < cornerTouchSize;
        boolean nearY = Math.abs(y - cropRect.top) < cornerTouchSize || Math.abs(y - cropRect.bottom) < cornerTouchSize;
        return nearX && nearY;
    }

    /**
     * Resizes the frame about its centre so that its corner follows (x, y), keeping the ratio and the view.
     */
    private void resizeCrop(float x, float y) {
        AspectRatio aspectRatio = overlayConfig.getAspectRatio();
        float ratio = (float) aspectRatio.getWidth() / aspectRatio.getHeight();
        float cx = cropRect.centerX();
        float cy = cropRect.centerY();
        float halfWidth = Math.max(Math.abs(x - cx), Math.abs(y - cy) * ratio);
        halfWidth = Math.min(halfWidth, Math.min(cx, getWidth() - cx));
        halfWidth = Math.min(halfWidth, Math.min(cy, getHeight() - cy) * ratio);
        halfWidth = Math.max(halfWidth, Math.max(minCropSide / 2, minCropSide / 2 * ratio));
        float halfHeight = halfWidth / ratio;
        cropRect.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
        keepImageOverCrop();
    }

    /**
     * Zooms the image in and moves it so that it covers the whole frame.
     */
    private void keepImageOverCrop() {
        RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(imageRect);
        float scale = Math.max(cropRect.width() / imageRect.width(), cropRect.height() / imageRect.height());
        if (scale > 1) {
            imageMatrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(imageRect);
        }
        float dx = 0;
        float dy = 0;
        if (imageRect.left > cropRect.left) {
            dx = cropRect.left - imageRect.left;
        } else if (imageRect.right < cropRect.right) {
            dx = cropRect.right - imageRect.right;
        }
        if (imageRect.top > cropRect.top) {
            dy = cropRect.top - imageRect.top;
        } else if (imageRect.bottom < cropRect.bottom) {
            dy = cropRect.bottom - imageRect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = open(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = open(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
