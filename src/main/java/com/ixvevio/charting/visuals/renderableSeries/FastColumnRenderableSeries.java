/*
 * Draws XY data as columns that rise from a zero line. internalUpdate stores a column pixel width
 * on the render pass data, from the X step between points scaled by the data-point width, along
 * with the zero-line pixel coordinate. internalDraw then draws filled boxes when that width is
 * over one pixel, and single lines otherwise. A palette provider switches either path to per-point
 * pen and brush selectors. getXRange pads the X range by half the scaled point spacing on each
 * side, and getYRange widens the Y range to include the zero line.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ColumnHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.math.IMath;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastColumnRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends BaseColumnRenderableSeries<TX, TY> {

    /**
     * Default wiring uses column hit testing and XY nearest-point lookup.
     */
    public FastColumnRenderableSeries() {
        this(new ColumnRenderPassData(), new ColumnHitProvider(), new NearestXyPointProvider());
    }

    protected FastColumnRenderableSeries(final ColumnRenderPassData currentRenderPassData, final IHitProvider<? super ColumnRenderPassData> hitProvider, final INearestPointProvider<? super ColumnRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Renderable Series Implementation
    // /////////////////////////////////////////////////////////////////////////

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, final RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);
        // Runs after super.internalUpdate; both values read coordinates and calculators from the
        // same pass data.
        currentRenderPassData.columnPixelWidth = computeColumnPixelWidth(currentRenderPassData);
        currentRenderPassData.zeroLineCoord = getYZeroCoord(currentRenderPassData.getYCoordinateCalculator());
    }

    private float computeColumnPixelWidth(final ColumnRenderPassData renderPassData) {
        final ICoordinateCalculator xCalc = renderPassData.getXCoordinateCalculator();
        // If calculateXStep gives a 20 px step and getDataPointWidth is 0.8, columns are 16 px
        // wide.
        return (float) (DrawingHelper.calculateXStep(renderPassData.xCoords, xCalc.getViewportDimension()) * getDataPointWidth());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, final IAssetManager2D assetManager, final ColumnRenderPassData renderPassData) {
        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);

        drawingManager.beginDraw(renderContext, renderPassData);
        // Widths of 1 px or less draw one line per point instead of a box.
        if (renderPassData.columnPixelWidth > 1f) {
            drawColumns(assetManager, drawingManager, renderPassData);
        } else {
            drawColumnsAsLines(assetManager, drawingManager, renderPassData);
        }
        drawingManager.endDraw();
    }

    private void drawColumnsAsLines(final IAssetManager2D assetManager, final ISeriesDrawingManager drawingManager, final ColumnRenderPassData renderPassData) {
        final PenStyle strokeStyle = getStrokeStyle();
        // The line path needs only the stroke; the fill style is ignored here.
        if (strokeStyle == null || !strokeStyle.isVisible()) {
            return;
        }

        final IPen2D strokePen = assetManager.createPen(strokeStyle);
        final IDrawingContext columnLineContext = DrawingContextFactory.getColumnLineContext();

        final IPaletteProvider paletteProvider = getPaletteProvider();
        // Only a stroke palette matters on this path; a provider with fills alone is ignored and
        // the plain pen is used.
        if (paletteProvider instanceof IStrokePaletteProvider) {
            final PenSelector penSelector = new PenSelector(assetManager, strokePen);
            drawingManager.iterateColumnsAsLines(columnLineContext, penSelector, renderPassData.xCoords, renderPassData.yCoords, (IStrokePaletteProvider) paletteProvider, renderPassData.zeroLineCoord);
        } else {
            drawingManager.iterateColumnsAsLines(columnLineContext, strokePen, renderPassData.xCoords, renderPassData.yCoords, renderPassData.zeroLineCoord);
        }
    }

    private void drawColumns(final IAssetManager2D assetManager, final ISeriesDrawingManager drawingManager, final ColumnRenderPassData renderPassData) {
        final PenStyle strokeStyle = getStrokeStyle();
        final BrushStyle fillBrushStyle = getFillBrushStyle();
        // A null stroke or fill style stops drawing, even if the other is set.
        if (strokeStyle == null || fillBrushStyle == null) {
            return;
        }
        if (!strokeStyle.isVisible() && !fillBrushStyle.isVisible()) {
            return;
        }

        final IPen2D strokePen = assetManager.createPen(strokeStyle);
        // The fill brush is built with the series' fill mapping mode.
        final IBrush2D brush2d = assetManager.createBrush(fillBrushStyle, getFillBrushMappingMode());

        final IDrawingContext columnStrokeContext = DrawingContextFactory.getColumnStrokeContext();
        final IDrawingContext columnFillContext = DrawingContextFactory.getColumnFillContext();

        final IPaletteProvider paletteProvider = getPaletteProvider();
        // Any non-null provider takes the selector path. Stroke and fill palettes are extracted
        // separately and passed on, and the selectors start from the default brush and pen.
        if (paletteProvider != null) {
            final IStrokePaletteProvider strokePaletteProvider = Guard.as(paletteProvider, IStrokePaletteProvider.class);
            final IFillPaletteProvider fillPaletteProvider = Guard.as(paletteProvider, IFillPaletteProvider.class);


            final BrushSelector brushSelector = new BrushSelector(assetManager, brush2d);
            final PenSelector penSelector = new PenSelector(assetManager, strokePen);


            drawingManager.iterateColumns(
                    columnFillContext,
                    brushSelector,
                    columnStrokeContext,
                    penSelector,
                    renderPassData.xCoords,
                    renderPassData.yCoords,
                    strokePaletteProvider,
                    fillPaletteProvider,
                    renderPassData.zeroLineCoord,
                    renderPassData.columnPixelWidth);
        } else {
            drawingManager.iterateColumns(
                    columnFillContext,
                    brush2d,
                    columnStrokeContext,
                    strokePen,
                    renderPassData.xCoords,
                    renderPassData.yCoords,
                    renderPassData.zeroLineCoord,
                    renderPassData.columnPixelWidth);
        }
    }

    @Override
    public IRange<TX> getXRange() {
        final IRange<TX> xRange = super.getXRange();
        // Assumes the data series implements IXyDataSeriesValues; the point count decides the
        // padding.
        final IXyDataSeriesValues<TX, TY> xyDataSeries = (IXyDataSeriesValues<TX, TY>) getDataSeries();

        final int size = xyDataSeries.getCount();

        final double min = xRange.getMinAsDouble();
        final double max = xRange.getMaxAsDouble();
        final double dataPointWidth = getDataPointWidth();

        final double gap;
        if (size > 1) {
            // For min 0, max 10, 6 points and a data-point width of 0.8, spacing is 2, half of it
            // is 1, and the gap is 0.8, giving a range of -0.8 to 10.8.
            gap = (Math.abs(max - min) / (size - 1)) / 2 * dataPointWidth;
        } else {
            // With zero or one point there is no spacing to use, so the gap is half the data-point
            // width in X data units (0.8 gives 0.4).
            gap = dataPointWidth / 2;
        }

        // The range returned by super is changed in place and returned.
        xRange.setMinMaxDouble(min - gap, max + gap);
        return xRange;
    }

    @Override
    public IRange<TY> getYRange(final ICoordinateCalculator xCoordCalc, final boolean getPositiveRange) {
        final IRange<TY> yRange = super.getYRange(xCoordCalc, getPositiveRange);
        final IXyDataSeriesValues<TX, TY> xyDataSeries = (IXyDataSeriesValues<TX, TY>) getDataSeries();

        final IMath<TY> yMath = xyDataSeries.getYMath();

        final TY zeroLine = yMath.fromDouble(getZeroLineY());
        final TY min = yMath.min(yRange.getMin(), zeroLine);
        final TY max = yMath.max(yRange.getMax(), zeroLine);

        yRange.setMinMax(min, max);

        return yRange;
    }
}
