// Stand-in for the missing part of the com.ixvevio charting library: class
// LineRenderPassData, X-Y data with the line's gap and step settings.
package com.ixvevio.charting.visuals.renderableSeries.data;

public class LineRenderPassData extends XyRenderPassData {
    public boolean closeGaps;
    public boolean isDigitalLine;
}
