// Stand-in for the missing part of the com.ixvevio charting library: finds the data point of a render pass nearest to a touch point.
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

public interface INearestPointProvider<T> {
    /** Nearest point by distance in both directions, within hitTestRadius. */
    void setNearestPoint2D(HitTestInfo hitTestResult, float x, float y, float hitTestRadius, IRenderableSeries renderableSeries, T renderPassData);

    /** Nearest point along the X direction only. */
    void setNearestHorizontalPointResult(HitTestInfo hitTestResult, float x, float y, IRenderableSeries renderableSeries, T renderPassData);
}
