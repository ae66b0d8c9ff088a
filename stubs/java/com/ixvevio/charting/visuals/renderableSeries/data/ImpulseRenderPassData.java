// Stand-in for the missing part of the com.ixvevio charting library: class
// ImpulseRenderPassData, X-Y data with the zero line in pixels.
package com.ixvevio.charting.visuals.renderableSeries.data;

public class ImpulseRenderPassData extends XyRenderPassData {
    public float zeroLineCoord;
}
