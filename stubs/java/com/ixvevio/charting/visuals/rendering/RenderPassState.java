// Stand-in for the missing part of the com.ixvevio charting library: the state shared by one render pass, here just the size of the series viewport and the axes whose data range changed.
package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;

import java.util.ArrayList;
import java.util.List;

public class RenderPassState {
    private final Size viewportSize = new Size();
    private final List<IAxis> axesWithChangedDataRange = new ArrayList<IAxis>();

    public Size getViewportSize() {
        return viewportSize;
    }

    public void setViewportSize(int width, int height) {
        viewportSize.set(width, height);
    }

    public void notifyDataRangeChanged(IAxis axis) {
        if (!axesWithChangedDataRange.contains(axis)) {
            axesWithChangedDataRange.add(axis);
        }
    }

    public List<IAxis> getAxesWithChangedDataRange() {
        return axesWithChangedDataRange;
    }
}
