// Stand-in for the missing part of the com.ixvevio charting library: interface
// IHitProvider, which tests a touch point against one series' render pass data.
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

public interface IHitProvider<T> {
    void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, T renderPassData);

    void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, T renderPassData);
}
