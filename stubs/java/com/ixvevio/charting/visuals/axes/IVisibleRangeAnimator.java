// Stand-in for the missing part of the com.ixvevio charting library: interface
// IVisibleRangeAnimator, which moves an axis's visible range to a target over time.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.data.model.IRange;

public interface IVisibleRangeAnimator {
    void animate(IRange toRange, long durationMs);

    void cancelAnimation();

    boolean isAnimating();
}
