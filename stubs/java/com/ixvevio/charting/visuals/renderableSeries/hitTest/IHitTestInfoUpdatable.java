// Stand-in for the missing part of the com.ixvevio charting library: interface IHitTestInfoUpdatable.
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

public interface IHitTestInfoUpdatable {
    void clear();
    IRenderableSeries getRenderableSeries();
    void update(HitTestInfo arg0, boolean arg1);
}
