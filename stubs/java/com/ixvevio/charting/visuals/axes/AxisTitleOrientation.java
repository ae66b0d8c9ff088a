// Stand-in for the missing part of the com.ixvevio charting library: enum AxisTitleOrientation.
package com.ixvevio.charting.visuals.axes;

public enum AxisTitleOrientation {
    Auto
}
