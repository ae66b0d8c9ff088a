// Stand-in for the missing part of the com.ixvevio charting library: the directions a modifier acts in.
package com.ixvevio.charting;

public enum XyDirection {
    XDirection, YDirection, XyDirection
}
