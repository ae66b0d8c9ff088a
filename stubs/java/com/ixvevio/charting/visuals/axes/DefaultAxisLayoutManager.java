// Stand-in for the missing part of the com.ixvevio charting library: class
// DefaultAxisLayoutManager. The axis takes no space of its own: its measured state stays empty
// and the axis area is left to the surface.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.drawing.common.IAssetManager2D;

public class DefaultAxisLayoutManager extends AxisPartBase implements IAxisLayoutManager {
    @Override
    public void onAxisLayoutChanged() {
    }

    @Override
    public void measure(IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer, AxisLayoutState axisLayoutState) {
        axisLayoutState.clear();
    }

    @Override
    public void onLayout(IAssetManager2D assetManager, IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer) {
    }
}
