// Stand-in for the missing part of the com.ixvevio charting library: class
// ErrorBarsRenderPassData, high-low data with the error bar settings.
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.visuals.renderableSeries.ErrorDirection;
import com.ixvevio.charting.visuals.renderableSeries.ErrorMode;

public class ErrorBarsRenderPassData extends HlRenderPassData {
    public float dataPointWidthPx;
    public ErrorDirection errorDirection;
    public ErrorMode errorMode;
}
