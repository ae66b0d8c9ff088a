// Stand-in for the missing part of the com.ixvevio charting library: enum ErrorDirection.
package com.ixvevio.charting.visuals.renderableSeries;

public enum ErrorDirection {
    Horizontal, Vertical
}
