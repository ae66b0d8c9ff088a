/*
 * Draws a band between two Y series that share one X series. It fills the area between the Y and
 * Y1 lines, strokes each line, and puts point markers on both. applyThemeProvider gives the four
 * style properties theme defaults with setWeakValue, while the public setters use setStrongValue.
 * internalUpdate copies the digital-line flag and the gap mode into the shared render pass data,
 * and internalDraw reads them back from that data. So for any pass, update must run before draw.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.BandRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.BandHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LerpBandSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

public class FastBandRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XyyRenderableSeriesBase<TX, TY, BandRenderPassData> {
    /**
     * All four properties report changes through invalidateElementCallback from the base class;
     * the digital-line flag starts false.
     */
    protected final SmartPropertyBoolean isDigitalLine = new SmartPropertyBoolean(invalidateElementCallback, false);
    /**
     * The Y1 stroke starts as PenStyle(colour -1, no anti-aliasing, thickness 1), the same
     * argument order used for palette pens elsewhere.
     */
    protected final SmartProperty<PenStyle> strokeY1Style = new SmartProperty<PenStyle>(invalidateElementCallback, new PenStyle(-1, false, 1.0F));
    protected final SmartProperty<BrushStyle> fillY1BrushStyle = new SmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(-1));
    protected final SmartProperty<BrushStyle> fillBrushStyle = new SmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(-1));

    /**
     * Lets subclasses supply their own pass data and hit and nearest-point providers; every
     * instance still gets LerpBandSeriesInfoProvider as its series info provider.
     */
    protected FastBandRenderableSeries(final BandRenderPassData currentRenderPassData, final IHitProvider<? super BandRenderPassData> hitProvider, final INearestPointProvider<? super BandRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);

        setSeriesInfoProvider(new LerpBandSeriesInfoProvider());
    }

    /**
     * Default wiring hit-tests point markers and the band area together through one
     * CompositeHitProvider, and uses NearestXyyPointProvider for nearest-point lookup.
     */
    public FastBandRenderableSeries() {
        this(new BandRenderPassData(),
                new CompositeHitProvider(new PointMarkerHitProvider(), new BandHitProvider()),
                new NearestXyyPointProvider());
    }

    public final boolean isDigitalLine() {
        return isDigitalLine.getValue();
    }

    public final void setIsDigitalLine(final boolean value) {
        isDigitalLine.setStrongValue(value);
    }

    public final PenStyle getStrokeY1Style() {
        return strokeY1Style.getValue();
    }

    public final void setStrokeY1Style(final PenStyle value) {
        strokeY1Style.setStrongValue(value);
    }

    public final BrushStyle getFillBrushStyle() {
        return fillBrushStyle.getValue();
    }

    public final void setFillBrushStyle(final BrushStyle value) {
        fillBrushStyle.setStrongValue(value);
    }

    public final BrushStyle getFillY1BrushStyle() {
        return fillY1BrushStyle.getValue();
    }

    public final void setFillY1BrushStyle(final BrushStyle value) {
        fillY1BrushStyle.setStrongValue(value);
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // The inherited strokeStyle is themed as the down-band line and strokeY1Style as the
        // up-band line; in the same way, the plain fill takes the down fill and the Y1 fill takes
        // the up fill.
        strokeStyle.setWeakValue(themeProvider.getDefaultDownBandLineStyle());
        strokeY1Style.setWeakValue(themeProvider.getDefaultUpBandLineStyle());
        fillBrushStyle.setWeakValue(themeProvider.getDefaultDownBandFillStyle());
        fillY1BrushStyle.setWeakValue(themeProvider.getDefaultUpBandFillStyle());
    }

    @Override
    protected void internalUpdate(final IAssetManager2D assetManager, final RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);

        // Captured on the pass data so that drawing uses the values current at update time, not
        // the live properties.
        currentRenderPassData.isDigitalLine = isDigitalLine();
        // Gaps are closed only for LineDrawMode.ClosedLines; any other NaN mode leaves them open.
        currentRenderPassData.closeGaps = getDrawNaNAs() == LineDrawMode.ClosedLines;
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, final IAssetManager2D assetManager, final BandRenderPassData renderPassData) {
        final PenStyle strokePenStyle = getStrokeStyle();
        final BrushStyle fillBrushStyle = getFillBrushStyle();
        final PenStyle strokeY1PenStyle = getStrokeY1Style();
        final BrushStyle fillY1BrushStyle = getFillY1BrushStyle();

        // Returns before any drawing, point markers included, only when all four styles are null
        // or invisible; a single visible style runs the whole pass.
        if ((strokePenStyle == null || !strokePenStyle.isVisible())
            && (fillBrushStyle == null || !fillBrushStyle.isVisible())
            && (strokeY1PenStyle == null || !strokeY1PenStyle.isVisible())
            && (fillY1BrushStyle == null || !fillY1BrushStyle.isVisible())) {
            return;
        }

        final IDrawingContext bandFillContext = DrawingContextFactory.getBandFillContext();
        final IDrawingContext bandLineContext = DrawingContextFactory.getBandLineContext();
        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);

        // beginDraw and endDraw bracket the fill pass and both line passes; point markers are
        // drawn after endDraw, straight onto the render context.
        drawingManager.beginDraw(renderContext, renderPassData);
        final boolean isDigitalLine = renderPassData.isDigitalLine;
        final boolean closeGaps = renderPassData.closeGaps;

        // The flipped-Y flag goes only to the fill pass; the line passes don't take it.
        final boolean hasFlippedCoords = renderPassData.getYCoordinateCalculator().hasFlippedCoordinates();

        // The fill is issued first, so both lines are drawn over it; the down and Y1 fill brushes
        // and both Y coordinate arrays go in together.
        drawingManager.iterateBandArea(
                bandFillContext,
                assetManager.createBrush(fillBrushStyle),
                assetManager.createBrush(fillY1BrushStyle),
                renderPassData.xCoords,
                renderPassData.yCoords, renderPassData.y1Coords,
                isDigitalLine,
                closeGaps,
                hasFlippedCoords
        );

        final IPen2D strokePen = assetManager.createPen(strokePenStyle);
        final IPen2D strokeY1Pen = assetManager.createPen(strokeY1PenStyle);

        // The Y line uses the inherited stroke pen and the Y1 line uses its own pen; both share
        // the line context and the same digital and gap settings.
        drawingManager.iterateLines(bandLineContext, strokePen, renderPassData.xCoords, renderPassData.yCoords, isDigitalLine, closeGaps);
        drawingManager.iterateLines(bandLineContext, strokeY1Pen, renderPassData.xCoords, renderPassData.y1Coords, isDigitalLine, closeGaps);

        drawingManager.endDraw();

        // Markers are drawn once per line, both over the same X coordinates.
        drawPointMarkers(renderContext, assetManager, renderPassData.xCoords, renderPassData.yCoords);
        drawPointMarkers(renderContext, assetManager, renderPassData.xCoords, renderPassData.y1Coords);
    }
}
