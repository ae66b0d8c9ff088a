// Stand-in for the missing part of the com.ixvevio charting library: enum ErrorType.
package com.ixvevio.charting.visuals.renderableSeries;

public enum ErrorType {
    Relative
}
