/*
 * Draws a single dashed line through the middle of the view along its longer side, as thick as the
 * shorter side. Every constructor runs init to set up the dash paint, setLineColor changes the
 * colour and redraws, and onDraw rebuilds the path from the current size on each draw.
 */
package com.belravia.baselibs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.belravia.baselibs.utils.DensityUtil;

/**
 * 虚线：宽大于高时横向画在中间，否则竖向
 */
public class DashedLine extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public DashedLine(Context context) {
        super(context);
        init(context);
    }

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DashedLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        float dash = DensityUtil.dip2px(context, 3);
        // Equal on and off lengths of 3 dp, converted to px so the dashes look the same at any
        // screen density.
        paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
        // Path effects need software drawing on older hardware pipelines.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        path.reset();
        // A square view draws horizontally; e.g. 300x2 px draws a 2 px stroke from (0, 1) to (300,
        // 1). Math.max keeps a zero side from giving stroke width 0, which Paint draws as a
        // hairline.
        if (width >= height) {
            paint.setStrokeWidth(Math.max(1, height));
            path.moveTo(0, height / 2f);
            path.lineTo(width, height / 2f);
        } else {
            paint.setStrokeWidth(Math.max(1, width));
            path.moveTo(width / 2f, 0);
            path.lineTo(width / 2f, height);
        }
        canvas.drawPath(path, paint);
    }
}
