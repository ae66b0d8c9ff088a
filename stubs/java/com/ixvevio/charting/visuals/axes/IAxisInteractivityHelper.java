// Stand-in for the missing part of the com.ixvevio charting library: interface
// IAxisInteractivityHelper, which works out new visible ranges for scrolling and zooming.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.data.model.IRange;

public interface IAxisInteractivityHelper {
    void scroll(IRange range, float pixels);

    void scrollInMinDirection(IRange range, float pixels);

    void scrollInMaxDirection(IRange range, float pixels);

    void zoom(IRange range, float fromCoordinate, float toCoordinate);

    void zoomBy(IRange range, double minFraction, double maxFraction);

    void clipRange(IRange range, IRange maximumRange, ClipMode clipMode);
}
