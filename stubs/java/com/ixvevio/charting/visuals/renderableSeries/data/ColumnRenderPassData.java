// Stand-in for the missing part of the com.ixvevio charting library: class
// ColumnRenderPassData, X-Y data with the column width and zero line in pixels.
package com.ixvevio.charting.visuals.renderableSeries.data;

public class ColumnRenderPassData extends XyRenderPassData {
    public float columnPixelWidth;
    public float zeroLineCoord;
}
