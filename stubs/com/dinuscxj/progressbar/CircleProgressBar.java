/*
 * Stand-in for the CircleProgressBar library's com.dinuscxj.progressbar.CircleProgressBar: a View (usable
 * from XML) that draws its progress as an arc on a grey ring, with the percentage in the middle.
 * setMax and setProgress may be called from any thread.
 */
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a clockwise arc from twelve o'clock over a grey ring, covering progress/max of the circle,
 * with the rounded percentage centred. Colours, the 4dp stroke and the 14dp text are fixed in this
 * stub, which reads none of the library's XML attributes for style, colours or stroke width.
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float strokeWidth;
    private volatile int max = 100;
    private volatile int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#3F8CF5"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.parseColor("#3F8CF5"));
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = (Math.min(width, height) - strokeWidth) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int maxValue = max;
        int value = Math.max(0, Math.min(progress, maxValue));
        float fraction = maxValue > 0 ? (float) value / maxValue : 0f;
        canvas.drawOval(arcRect, trackPaint);
        canvas.drawArc(arcRect, -90, 360 * fraction, false, progressPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(Math.round(fraction * 100) + "%", cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
