/*
 * Draws a small X-shaped marker at the last touch point, with the tooltip modifier's point marker
 * paint, on the overlay that DrawableBehavior provides.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.TooltipModifier;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;

public class CrossDrawableBehavior<T extends TooltipModifier> extends DrawableBehavior<T> {
    private float crossSize;

    public CrossDrawableBehavior(Class<T> cls) {
        super(cls);
    }

    @Override
    public void attachTo(IChartModifier modifier) {
        super.attachTo(modifier);
        // The cross half-size is converted once, from 5 device-independent pixels to screen
        // pixels, so it stays 0 until attachTo runs.
        crossSize = modifier.getServices().getService(IDisplayMetricsTransformer.class).transformFromDeviceIndependentPixels(5);
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        if (isLastPointValid()) {
            final float x = lastUpdatePoint.x;
            final float y = lastUpdatePoint.y;

            final Paint pointMarkerPaint = modifier.getTooltipPointMarkerPaint();

            // Example: with crossSize 10 at point (50, 80), one diagonal runs from (40, 70) to
            // (60, 90) and the other from (40, 90) to (60, 70).
            float xEnd = x - crossSize;
            float xStart = x + crossSize;
            float yEnd = y - crossSize;
            float yStart = y + crossSize;
            canvas.drawLine(xEnd, yEnd, xStart, yStart, pointMarkerPaint);
            canvas.drawLine(xEnd, yStart, xStart, yEnd, pointMarkerPaint);
        }
    }
}
