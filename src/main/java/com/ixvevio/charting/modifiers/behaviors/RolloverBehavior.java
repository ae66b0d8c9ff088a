/*
 * Keeps a single slice whose coordinate tracks the touch point, updated before the base
 * vertical-slice handling sees the point.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.visuals.axes.IAxis;

public class RolloverBehavior<T extends IChartModifier> extends VerticalSliceBehaviorBase<T> {

    private final Slice slice;

    public RolloverBehavior(Class<T> cls) {
        super(cls);

        slice = new Slice();
        slices.add(slice);
    }

    @Override
    public void onBeginUpdate(PointF point) {
        // Example: a touch at (120, 40) slices at 40 when the X axis is vertical and at 120
        // otherwise, including when there is no X axis.
        slice.setCoordToSlice(updateSlices() ? point.y : point.x);
        super.onBeginUpdate(point);
    }

    @Override
    public void onUpdate(PointF point) {
        slice.setCoordToSlice(updateSlices() ? point.y : point.x);
        super.onUpdate(point);
    }

    /**
     * True only for an X axis that exists and is not horizontal.
     */
    private boolean updateSlices() {
        IAxis xAxis = modifier.getXAxis();
        return xAxis != null && !xAxis.isHorizontalAxis();
    }
}
