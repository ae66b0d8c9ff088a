// Stand-in for the missing part of the com.ixvevio charting library: interface IDisplayMetricsTransformer.
package com.ixvevio.charting.utility;

public interface IDisplayMetricsTransformer {
    float transformFromDeviceIndependentPixels(int arg0);
}
