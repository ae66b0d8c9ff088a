// Stand-in for the missing part of the com.ixvevio charting library: interface ISeriesStyle.
package com.ixvevio.charting.visuals.renderableSeries;

public interface ISeriesStyle {
    void applyStyle(BaseRenderableSeries<?,?,?,?> arg0);
    void applyStyle(IRenderableSeries arg0);
    void discardStyle(BaseRenderableSeries<?,?,?,?> arg0);
    void discardStyle(IRenderableSeries arg0);
    Class<? extends IRenderableSeries> getSeriesType();
}
