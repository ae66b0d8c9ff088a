/*
 * Base for open-high-low-close series. Up and down stroke styles and a relative data point width
 * are held as smart properties built with the invalidate callback. Theme defaults are set with
 * setWeakValue and the public setters use setStrongValue. Building a pass either reduces highs and
 * lows separately and merges their kept indices, or copies the visible range without reduction;
 * then open, close, low and high are gathered by those indices. internalUpdate turns the relative
 * width into pixels, drawAsLines draws high-to-low sticks coloured by direction or palette, and
 * getXRange pads the range by half a point width.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.util.SparseArray;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IOhlcDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultOhlcSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.PaletteProviderBase;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.PointResamplerUtil;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.PenStyle;

public abstract class OhlcRenderableSeriesBase<TX extends Comparable<TX>, TY extends Comparable<TY>, TRenderPassData extends OhlcRenderPassData> extends BaseRenderableSeries<TX, TY, TRenderPassData, IOhlcDataSeriesValues<TX, TY>> {

    /**
     * The setters store strong values and applyThemeProvider stores weak ones; the initial
     * PenStyle is the value before either runs.
     */
    protected final SmartProperty<PenStyle> strokeUpStyle = new SmartProperty<PenStyle>(invalidateElementCallback, new PenStyle(0xFFFFFFFF, false, 1));
    protected final SmartProperty<PenStyle> strokeDownStyle = new SmartProperty<PenStyle>(invalidateElementCallback, new PenStyle(0xFF4682B4, false, 1));

    /**
     * Fraction of the spacing between neighbouring points that one point occupies; internalUpdate
     * turns it into pixels and getXRange into x-axis padding.
     */
    protected final SmartPropertyDouble dataPointWidth = new SmartPropertyDouble(invalidateElementCallback, 0.8);

    /**
     * Scratch buffers used only in the reduction branch; they are cleared after each merge and
     * their items released in disposeCachedData.
     */
    private final Point2DSeries lowResampled = new Point2DSeries();
    private final Point2DSeries highResampled = new Point2DSeries();

    protected OhlcRenderableSeriesBase(TRenderPassData currentRenderPassData, IHitProvider<? super TRenderPassData> hitProvider, INearestPointProvider<? super TRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
        // OHLC series get an OHLC-specific series info provider by default.
        setSeriesInfoProvider(new DefaultOhlcSeriesInfoProvider());
    }

    public final PenStyle getStrokeUpStyle() {
        return strokeUpStyle.getValue();
    }

    public final void setStrokeUpStyle(PenStyle strokeStyle) {
        this.strokeUpStyle.setStrongValue(strokeStyle);
    }

    public final PenStyle getStrokeDownStyle() {
        return strokeDownStyle.getValue();
    }

    public final void setStrokeDownStyle(PenStyle strokeStyle) {
        this.strokeDownStyle.setStrongValue(strokeStyle);
    }
    public final double getDataPointWidth() {
        return dataPointWidth.getValue();
    }

    public final void setDataPointWidth(double dataPointWidth) {
        this.dataPointWidth.setStrongValue(dataPointWidth);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        // Theme candle styles are applied through setWeakValue, whereas the public setters use
        // setStrongValue.
        strokeDownStyle.setWeakValue(themeProvider.getDefaultCandleStrokeDownStyle());
        strokeUpStyle.setWeakValue(themeProvider.getDefaultCandleStrokeUpStyle());
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager,
                                               RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);

        final ICoordinateCalculator xCoordinateCalculator = currentRenderPassData.getXCoordinateCalculator();

        // Pixel width is the step between points times the relative width: a 10 px step with width
        // 0.8 gives 8 px candles.
        final float dataPointsStep = DrawingHelper.calculateDataPointStep(currentRenderPassData.xCoords, xCoordinateCalculator.getViewportDimension());
        currentRenderPassData.dataPointWidthPx = (float)(dataPointsStep * getDataPointWidth());
    }

    @Override
    protected void disposeCachedData() {
        super.disposeCachedData();
        // Releases the items held by both scratch series together with the base cache.
        lowResampled.disposeItems();
        highResampled.disposeItems();
    }

    @Override
    protected void internalUpdateRenderPassData(TRenderPassData renderPassDataToUpdate,
                                                IOhlcDataSeriesValues<TX, TY> dataSeries,
                                                ResamplingMode resamplingMode,
                                                IPointResamplerFactory resamplerFactory) throws Exception {
        IPointResampler resampler = resamplerFactory.get(dataSeries.getXType(), dataSeries.getYType());

        IndexRange xPointRange = renderPassDataToUpdate.xPointRange;
        ICoordinateCalculator xCoordinateCalculator = renderPassDataToUpdate.getXCoordinateCalculator();

        final int sourceDataWidth = xCoordinateCalculator.getViewportDimension();
        final boolean isCategoryXAxis = xCoordinateCalculator.isCategoryAxisCalculator();
        final double coordinateCalculatorVisibleMin =  xCoordinateCalculator.getMinAsDouble();
        final double coordinateCalculatorVisibleMax =  xCoordinateCalculator.getMaxAsDouble();

        final boolean isEvenlySpacedData = dataSeries.isDataEvenlySpaced();
        final boolean isAscendingOrderdData = dataSeries.isDataSortedAscending();
        // Reduction is only done when requiresReduction says the visible range needs it for the
        // given mode and viewport width.
        if (PointResamplerUtil.requiresReduction(resamplingMode, xPointRange, sourceDataWidth)) {
            // Highs are reduced with Max and lows with Min, so each bucket keeps its highest high
            // and its lowest low even when they fall on different points.
            resampler.execute(highResampled,
                    dataSeries.getXValues(), dataSeries.getHighValues(), ResamplingMode.Max, xPointRange,
                    isCategoryXAxis, isAscendingOrderdData, isEvenlySpacedData, sourceDataWidth,
                    coordinateCalculatorVisibleMin, coordinateCalculatorVisibleMax);

            resampler.execute(lowResampled,
                    dataSeries.getXValues(), dataSeries.getLowValues(), ResamplingMode.Min, xPointRange,
                    isCategoryXAxis, isAscendingOrderdData, isEvenlySpacedData, sourceDataWidth,
                    coordinateCalculatorVisibleMin, coordinateCalculatorVisibleMax);

            IntegerValues indices = renderPassDataToUpdate.indices;

            try {
                // Combines both kept index sets into the pass data indices; the finally block
                // clears the scratch series even if merging throws.
                DrawingHelper.mergeIndices(lowResampled.indices, highResampled.indices, indices);
            } finally {
                lowResampled.clear();
                highResampled.clear();
            }

            // On a category axis the x value is the point index itself; otherwise the real x
            // values are gathered at the merged indices.
            if (isCategoryXAxis) {
                DrawingHelper.setValuesFromIndices(renderPassDataToUpdate.xValues, indices);
            } else {
                dataSeries.getXValues().getDoubleValues(renderPassDataToUpdate.xValues, indices);
            }

            // All four value arrays are gathered by the same merged indices, so column i of each
            // array describes the same data point.
            dataSeries.getOpenValues().getDoubleValues(renderPassDataToUpdate.openValues, indices);
            dataSeries.getCloseValues().getDoubleValues(renderPassDataToUpdate.closeValues, indices);
            dataSeries.getLowValues().getDoubleValues(renderPassDataToUpdate.lowValues, indices);
            dataSeries.getHighValues().getDoubleValues(renderPassDataToUpdate.highValues, indices);

        } else {
            // Without reduction the resampler writes x, high values and indices straight into the
            // pass data, so highs need no separate gathering below.
            Point2DSeries resultValues = new Point2DSeries(
                    renderPassDataToUpdate.xValues,
                    renderPassDataToUpdate.highValues,
                    renderPassDataToUpdate.indices);

            // Mode None is forced here, so the series' own resampling mode plays no part in this
            // branch.
            resampler.execute(resultValues, dataSeries.getXValues(), dataSeries.getHighValues(), ResamplingMode.None, xPointRange,
                    isCategoryXAxis, isAscendingOrderdData, isEvenlySpacedData, sourceDataWidth,
                    coordinateCalculatorVisibleMin, coordinateCalculatorVisibleMax);

            IntegerValues indices = renderPassDataToUpdate.indices;

            dataSeries.getOpenValues().getDoubleValues(renderPassDataToUpdate.openValues, indices);
            dataSeries.getCloseValues().getDoubleValues(renderPassDataToUpdate.closeValues, indices);
            dataSeries.getLowValues().getDoubleValues(renderPassDataToUpdate.lowValues, indices);
        }
    }

    /**
     * Draws each point as a vertical stick at its x coordinate, from the high coordinate to the
     * low coordinate.
     */
    protected final void drawAsLines(IAssetManager2D assetManager, ISeriesDrawingManager drawingManager,
                              OhlcRenderPassData renderPassData) {

        PenStyle upStyle = getStrokeUpStyle();
        PenStyle downStyle = getStrokeDownStyle();

        // Nothing is drawn if either style is missing or both are invisible; if only one is
        // invisible, drawing still proceeds with both pens.
        if (upStyle == null || downStyle == null || (!upStyle.isVisible() && !downStyle.isVisible())) {
            return;
        }

        IPen2D upPen = assetManager.createPen(upStyle);
        IPen2D downPen = assetManager.createPen(downStyle);

        final int count = renderPassData.pointsCount();
        final float[] xCoords = renderPassData.xCoords.getItemsArray();
        final float[] lowCoords = renderPassData.lowCoords.getItemsArray();
        final float[] highCoords = renderPassData.highCoords.getItemsArray();

        final double[] openVaues = renderPassData.openValues.getItemsArray();
        final double[] closeVaues = renderPassData.closeValues.getItemsArray();

        // Per-point colouring is used only when the palette provider also implements
        // IStrokePaletteProvider; otherwise the plain up/down loop runs.
        final IStrokePaletteProvider strokePaletteProvider = Guard.as(getPaletteProvider(), IStrokePaletteProvider.class);
        if (strokePaletteProvider != null) {
            // Caches one PenStyle per palette colour for this call, so repeated colours reuse one
            // style object; a pen is still requested from the asset manager for each such point.
            final SparseArray<PenStyle> penStyleCache = new SparseArray<>();
            final int[] strokeColors = strokePaletteProvider.getStrokeColors().getItemsArray();

            for (int index = 0; index < count; ++index) {
                float x = xCoords[index];
                float y1 = highCoords[index];
                float y2 = lowCoords[index];

                double open = openVaues[index];
                double close = closeVaues[index];

                int lineColor = strokeColors[index];
                IPen2D linePen;

                // DEFAULT_COLOR marks a point the palette leaves alone, so its direction chooses
                // the pen: close 12 over open 10 is up, close 9 is down.
                if (lineColor == PaletteProviderBase.DEFAULT_COLOR) {

                    // close >= open uses the up pen, otherwise the down pen
                    boolean isUp = (close >= open);

                    linePen = isUp ? upPen : downPen;
                } else {
                    // check cache
                    PenStyle paletteLinePenStyle = penStyleCache.get(lineColor);

                    if (paletteLinePenStyle == null) {
                        // not found - create pen style and put to cache
                        paletteLinePenStyle = new PenStyle(lineColor,
                                upStyle.antiAliasing, upStyle.thickness);
                        penStyleCache.put(lineColor, paletteLinePenStyle);
                    }

                    linePen = assetManager.createPen(paletteLinePenStyle);
                }

                // Draw as a line/stick from high to low
                drawingManager.drawLine(x, y1, x, y2, linePen);
            }
        } else {
            // Without a stroke palette, each stick uses the up pen when close >= open, else the
            // down pen.
            for (int index = 0; index < count; ++index) {
                float x = xCoords[index];
                float y1 = highCoords[index];
                float y2 = lowCoords[index];

                double open = openVaues[index];
                double close = closeVaues[index];

                // close >= open uses the up pen, otherwise the down pen
                boolean isUp = close >= open;

                // Draw as a line/stick from high to low
                drawingManager.drawLine(x, y1, x, y2, isUp ? upPen : downPen);
            }
        }
    }

    @Override
    protected final boolean isOfValidType(IDataSeries dataSeries) {
        // Final, so only IOhlcDataSeriesValues can be bound to any subclass.
        return dataSeries instanceof IOhlcDataSeriesValues;
    }

    @Override
    public IRange<TX> getXRange() {
        // Starts from the base x range and widens it in place, so the first and last candles are
        // not cut off at the edges.
        IRange<TX> result = super.getXRange();
        IOhlcDataSeriesValues<TX, TY> ohlcDataSeries = (IOhlcDataSeriesValues<TX, TY>) getDataSeries();

        final int dataSeriesCount = ohlcDataSeries.getCount();

        final double xMin = result.getMinAsDouble();
        final double xMax = result.getMaxAsDouble();
        final double dataPointWidth = getDataPointWidth();

        double widthOffset;
        // With 5 points spanning 0 to 100, dx is 25 and width 0.8 gives an offset of 10, so the
        // range becomes -10 to 110.
        if (dataSeriesCount > 1) {
            final double dataSetWidth = Math.abs(xMax - xMin);
            final double dx = dataSetWidth / (dataSeriesCount - 1);

            widthOffset = dx / 2 * dataPointWidth;
        } else {
            // With zero or one point there is no spacing, so the offset is half the relative width
            // in x units, e.g. 0.4.
            widthOffset = dataPointWidth / 2;
        }

        result.setMinMaxDouble(xMin - widthOffset, xMax + widthOffset);
        return result;
    }
}
