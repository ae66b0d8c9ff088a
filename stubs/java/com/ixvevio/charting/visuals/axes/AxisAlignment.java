// Stand-in for the missing part of the com.ixvevio charting library: enum AxisAlignment, the chart side an axis is drawn on.
package com.ixvevio.charting.visuals.axes;

public enum AxisAlignment {
    Auto, Left, Top, Right, Bottom
}
