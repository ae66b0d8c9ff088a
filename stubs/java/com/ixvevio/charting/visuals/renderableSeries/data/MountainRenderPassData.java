// Stand-in for the missing part of the com.ixvevio charting library: class
// MountainRenderPassData, line data with the screen coordinate of the zero line.
package com.ixvevio.charting.visuals.renderableSeries.data;

public class MountainRenderPassData extends LineRenderPassData {
    public float zeroLineCoord;
}
