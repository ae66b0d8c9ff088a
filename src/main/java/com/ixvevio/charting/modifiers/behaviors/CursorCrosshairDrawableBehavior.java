/*
 * Draws full-length crosshairs through the last touch point on the overlay that DrawableBehavior
 * provides.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvevio.charting.modifiers.CursorModifier;

/**
 * Basic cursor modifier behavior. When cursor point is set up, draws crosshairs
 */
public class CursorCrosshairDrawableBehavior<T extends CursorModifier> extends DrawableBehavior<T> {

    public CursorCrosshairDrawableBehavior(Class<T> cls) {
        super(cls);
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        if (isLastPointValid()) {
            final float x = lastUpdatePoint.x;
            final float y = lastUpdatePoint.y;

            final Paint crosshairPaint = modifier.getCrosshairPaint();
            // One vertical and one horizontal line span the whole canvas, both drawn with the
            // cursor modifier's crosshair paint; nothing is drawn while the stored point is NaN.
            canvas.drawLine(x, 0, x, canvas.getHeight(), crosshairPaint);
            canvas.drawLine(0, y, canvas.getWidth(), y, crosshairPaint);
        }
    }
}
