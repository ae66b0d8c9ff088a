// Stand-in for the missing part of the com.ixvevio charting library: how IRange.clipTo limits a range.
package com.ixvevio.data.model;

public enum RangeClipMode {
    MinMax
}
