// Stand-in for the missing part of the com.ixvevio charting library: interface RenderableSeriesChangeListener.
package com.ixvevio.charting.visuals.renderableSeries;

public interface RenderableSeriesChangeListener {
    void onRenderableSeriesChanged(BaseRenderableSeries<?,?,?,?> arg0);
}
