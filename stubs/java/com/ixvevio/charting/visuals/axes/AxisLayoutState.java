// Stand-in for the missing part of the com.ixvevio charting library: class AxisLayoutState.
package com.ixvevio.charting.visuals.axes;

public class AxisLayoutState {
    public void clear() {
    }
}
