// Stand-in for the missing part of the com.ixvevio charting library: enum AutoRange.
package com.ixvevio.charting.visuals.axes;

public enum AutoRange {
    Always, Never, Once
}
