// Stand-in for the missing part of the com.ixvevio charting library: interface ILayoutManager.
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.AxisBase;

public interface ILayoutManager {
    void onAxisPlacementChanged(AxisBase<?,?> arg0, AxisAlignment arg1, boolean arg2, AxisAlignment arg3, boolean arg4);
}
