// Stand-in for the missing part of the com.ixvevio charting library: enum ErrorMode.
package com.ixvevio.charting.visuals.renderableSeries;

public enum ErrorMode {
    Both, High, Low
}
