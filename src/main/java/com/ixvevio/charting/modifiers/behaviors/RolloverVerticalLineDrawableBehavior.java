/*
 * Draws the rollover line through the last touch point across the whole canvas when the modifier's
 * vertical-line flag is on.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.Canvas;

import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.visuals.axes.IAxis;

public class RolloverVerticalLineDrawableBehavior<T extends RolloverModifier> extends DrawableBehavior<T> {

    public RolloverVerticalLineDrawableBehavior(Class<T> cls) {
        super(cls);
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        if (isLastPointValid()) {
            final IAxis xAxis = modifier.getXAxis();
            // A missing X axis counts as not horizontal, so the line is then drawn horizontally at
            // the touch y.
            final boolean isHorizontalAxis = xAxis != null && xAxis.isHorizontalAxis();

            if (modifier.getDrawVerticalLine()) {
                if (isHorizontalAxis) {
                    // A horizontal X axis gives a vertical line at the touch x; otherwise the line
                    // is horizontal at the touch y, the same coordinate RolloverBehavior slices
                    // on.
                    canvas.drawLine(lastUpdatePoint.x, 0, lastUpdatePoint.x, canvas.getHeight(), modifier.getVerticalLinePaint());
                } else {
                    canvas.drawLine(0, lastUpdatePoint.y, canvas.getWidth(), lastUpdatePoint.y, modifier.getVerticalLinePaint());
                }
            }
        }
    }
}
