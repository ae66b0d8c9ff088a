/*
 * Scatter series that draws each XY point as a point marker and connects no points with lines. The
 * public constructor pairs a fresh XyRenderPassData with a point-marker hit test and a
 * nearest-XY-point lookup. Subclasses can pass their own through the protected constructor.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

public class XyScatterRenderableSeries<
        TX extends Comparable<TX>,
        TY extends Comparable<TY>>

        extends XyRenderableSeriesBase<TX, TY, XyRenderPassData> {

    public XyScatterRenderableSeries() {
        this(new XyRenderPassData(), new PointMarkerHitProvider(), new NearestXyPointProvider());
    }

    protected XyScatterRenderableSeries(XyRenderPassData currentRenderPassData, IHitProvider<? super XyRenderPassData> hitProvider, INearestPointProvider<? super XyRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);

        // Resampling mode None is the starting setting, applied once the base constructor has
        // finished.
        this.setResamplingMode(ResamplingMode.None);
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, XyRenderPassData renderPassData) {
        // Markers are drawn at the screen coordinates already held in xCoords and yCoords. No line
        // segments are drawn.
        drawPointMarkers(renderContext, assetManager, renderPassData.xCoords, renderPassData.yCoords);
    }
}
