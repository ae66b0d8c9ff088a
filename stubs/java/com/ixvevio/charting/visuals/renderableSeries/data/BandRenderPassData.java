// Stand-in for the missing part of the com.ixvevio charting library: class
// BandRenderPassData, X-Y-Y1 data with the line's gap and step settings.
package com.ixvevio.charting.visuals.renderableSeries.data;

public class BandRenderPassData extends XyyRenderPassData {
    public boolean closeGaps;
    public boolean isDigitalLine;
}
