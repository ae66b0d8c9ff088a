// Stand-in for the missing part of the com.ixvevio charting library: enum AxisTitlePlacement.
package com.ixvevio.charting.visuals.axes;

public enum AxisTitlePlacement {
    Auto
}
