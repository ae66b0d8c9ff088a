/*
 * Renders a filled mountain (area) series. An update step writes per-pass flags into the shared
 * MountainRenderPassData, and a draw step reads them back to fill the area, stroke the upper
 * outline and then add point markers. The fill and the stroke each switch to per-point brushes or
 * pens when the palette provider implements the fill or the stroke palette interface; otherwise
 * one brush or one pen serves every point. Both steps work on the same render pass data, so the
 * update has to run before the draw for the flags to be current.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.MountainRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LerpXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.MountainHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastMountainRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends BaseMountainRenderableSeries<TX, TY> {

    /**
     * Default wiring: hit tests combine mountain area, point marker and line providers, and
     * nearest-point lookup uses the x/y provider.
     */
    public FastMountainRenderableSeries() {
        this(
                new MountainRenderPassData(),
                new CompositeHitProvider(new MountainHitProvider(), new PointMarkerHitProvider(), new LineHitProvider()),
                new NearestXyPointProvider()
        );
    }

    protected FastMountainRenderableSeries(
            MountainRenderPassData currentRenderPassData,
            IHitProvider<? super MountainRenderPassData> hitProvider,
            INearestPointProvider<? super MountainRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);

        // Series info is supplied by the LerpXySeriesInfoProvider, which is assigned after the
        // base constructor has run.
        setSeriesInfoProvider(new LerpXySeriesInfoProvider());
    }

    @Override
    protected void internalUpdate(final IAssetManager2D assetManager, final RenderPassState renderPassState) {
        // The base update runs first, and the three values below are written after it, so these
        // are the values the draw step reads.
        super.internalUpdate(assetManager, renderPassState);

        // Pixel y of the zero value, passed to the area iteration as its zeroLineCoord baseline.
        currentRenderPassData.zeroLineCoord = getYZeroCoord(currentRenderPassData.getYCoordinateCalculator());
        currentRenderPassData.isDigitalLine = isDigitalLine();
        // Gaps are never closed for this series: both the area iteration and the line iteration
        // receive false.
        currentRenderPassData.closeGaps = false;
    }
    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, MountainRenderPassData renderPassData) {
        PenStyle stroke = getStrokeStyle();
        BrushStyle areaBrush = getAreaStyle();

        boolean isStrokeVisible = stroke != null && stroke.isVisible();
        boolean isAreaVisible = areaBrush != null && areaBrush.isVisible();

        // Nothing is drawn, point markers included, when neither the stroke nor the area style is
        // visible.
        if (isStrokeVisible || isAreaVisible) {

            ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
            drawingManager.beginDraw(renderContext, renderPassData);
            IDrawingContext drawingPoints = DrawingContextFactory.getMountainAreaDrawingContext();
            IBrush2D areaBrush2D = assetManager.createBrush(areaBrush);

            final boolean isDigitalLine = renderPassData.isDigitalLine;
            final boolean closeGaps = renderPassData.closeGaps;
            IPaletteProvider paletteProvider = getPaletteProvider();
            final float zeroLineCoord = renderPassData.zeroLineCoord;

            // A palette provider may implement the fill interface, the stroke interface, both or
            // neither, and each is checked separately, so fill and stroke can be paletted
            // independently; BrushSelector wraps the default brush for per-point choice.
            if (paletteProvider instanceof IFillPaletteProvider) {
                IFillPaletteProvider fillProvider = (IFillPaletteProvider) paletteProvider;
                drawingManager.iterateMountainArea(drawingPoints, new BrushSelector(assetManager, areaBrush2D),
                        renderPassData.xCoords, renderPassData.yCoords, fillProvider,
                        isDigitalLine, closeGaps, zeroLineCoord);
            } else {
                drawingManager.iterateMountainArea(drawingPoints, areaBrush2D,
                        renderPassData.xCoords, renderPassData.yCoords, isDigitalLine,
                        closeGaps, zeroLineCoord);
            }

            IDrawingContext lines = DrawingContextFactory.getLinesDrawingContext();

            IPen2D strokePen2D = assetManager.createPen(stroke);

            // draw upper stroke over filled area
            if (paletteProvider instanceof IStrokePaletteProvider) {
                IStrokePaletteProvider strokeProvider = (IStrokePaletteProvider) paletteProvider;
                drawingManager.iterateLines(lines,
                        new PenSelector(assetManager, strokePen2D),
                        renderPassData.xCoords, renderPassData.yCoords, strokeProvider,
                        isDigitalLine, closeGaps);
            } else {
                drawingManager.iterateLines(lines,
                        strokePen2D,
                        renderPassData.xCoords, renderPassData.yCoords, isDigitalLine,
                        closeGaps);
            }
            // Point markers are drawn after endDraw has closed the drawing manager session, using
            // the same coordinate arrays, so they land on top of both the area and the line.
            drawingManager.endDraw();

            drawPointMarkers(renderContext, assetManager, renderPassData.xCoords, renderPassData.yCoords);
        }
    }
}
