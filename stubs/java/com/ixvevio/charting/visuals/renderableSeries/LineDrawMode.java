// Stand-in for the missing part of the com.ixvevio charting library: enum LineDrawMode.
package com.ixvevio.charting.visuals.renderableSeries;

public enum LineDrawMode {
    ClosedLines, Gaps
}
