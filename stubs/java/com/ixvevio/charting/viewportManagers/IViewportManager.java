// Stand-in for the missing part of the com.ixvevio charting library: the part of a chart surface that sets axis visible ranges (auto range, zoom extents).
package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.ISuspendable;

public interface IViewportManager extends ISuspendable {
    void animateZoomExtents(long arg0);
    void animateZoomExtentsX(long arg0);
    void animateZoomExtentsY(long arg0);
    void attachTo(IIxveVioSurface arg0);
    void detach();
    void invalidateElement();
    void invalidateParentSurface();
    boolean isAttached();
    void onVisibleRangeChanged(IAxis arg0);
    void tryPerformAutoRange(IAxis arg0);
    void updateXAxis(IAxis arg0);
    void updateYAxis(IAxis arg0);
    void zoomExtents();
    void zoomExtentsX();
    void zoomExtentsY();
}
