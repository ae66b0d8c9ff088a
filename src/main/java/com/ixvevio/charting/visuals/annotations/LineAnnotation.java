/*
 * Draws the annotation as one straight segment between its two points, stroked with a paint set up
 * from the current pen style.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.ixvevio.drawing.common.PenStyle;

public class LineAnnotation extends LineAnnotationBase {

    /**
     * Configured only in onStrokeChanged and reused on every draw.
     */
    private final Paint strokePaint = new Paint();

    public LineAnnotation(Context context) {
        super(context);
    }

    public LineAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineAnnotation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
        protected void onStrokeChanged(PenStyle newStroke) {
        // A null stroke only sets a transparent color, so other paint settings from an earlier pen
        // stay, and the line still draws, invisibly.
        if (newStroke != null) {
            newStroke.initPaint(strokePaint);
        } else {
            // fully transparent white
            strokePaint.setColor(0x00FFFFFF);
        }
    }

    @Override
    protected void internalDraw(Canvas canvas, PointF point1, PointF point2) {
        canvas.drawLine(point1.x, point1.y, point2.x, point2.y, strokePaint);
    }
}
