// Stand-in for the missing part of the com.ixvevio charting library: class
// VisibleRangeAnimator. There is no animation: the target range is applied at once.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.data.model.IRange;

public class VisibleRangeAnimator implements IVisibleRangeAnimator {
    private final IAxisCore axis;

    public VisibleRangeAnimator(IAxisCore axis) {
        this.axis = axis;
    }

    @Override
    public void animate(IRange toRange, long durationMs) {
        axis.getVisibleRange().setMinMaxDouble(toRange.getMinAsDouble(), toRange.getMaxAsDouble());
    }

    @Override
    public void cancelAnimation() {
    }

    @Override
    public boolean isAnimating() {
        return false;
    }
}
