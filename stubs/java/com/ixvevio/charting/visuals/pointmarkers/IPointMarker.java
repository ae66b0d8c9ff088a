// Stand-in for the missing part of the com.ixvevio charting library: interface IPointMarker.
package com.ixvevio.charting.visuals.pointmarkers;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.core.framework.IAttachable;

/**
 * Marker drawn at a series' points, attached to one renderable series, with size, stroke and fill.
 */
public interface IPointMarker extends IAttachable<IRenderableSeries> {
    BrushStyle getFillStyle();
    int getHeight();
    IRenderableSeries getRenderableSeries();
    PenStyle getStrokeStyle();
    int getWidth();
    void invalidateElement();
    void onDraw(IRenderContext2D arg0, IAssetManager2D arg1, PenStyle arg2, BrushStyle arg3, float[] arg4, int arg5, int arg6);
    void onRenderSurfaceChanged();
    void setFillStyle(BrushStyle arg0);
    void setSize(int arg0, int arg1);
    void setStrokeStyle(PenStyle arg0);
}
