/*
 * Fills render pass data for series whose points carry high and low values as well as x and y. The
 * x/y values are resampled straight into the pass data's own xValues, yValues and indices buffers.
 * The indices that the resampler leaves behind are then used to gather the matching high and low
 * values, so every high/low entry lines up with a resampled point. Only data series implementing
 * IHlDataSeriesValues are accepted.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IHlDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.HlRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;

public abstract class HlRenderableSeriesBase<TX extends Comparable<TX>, TY extends Comparable<TY>,
        TRenderPassData extends HlRenderPassData> extends BaseRenderableSeries<TX, TY, TRenderPassData,
        IHlDataSeriesValues<TX, TY>> {

    /**
     * Hands the pass data and both hit-test providers to the base class unchanged; subclasses pick
     * the concrete pass data type.
     */
    protected HlRenderableSeriesBase(TRenderPassData currentRenderPassData, IHitProvider<? super TRenderPassData> hitProvider, INearestPointProvider<? super TRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    protected void internalUpdateRenderPassData(TRenderPassData renderPassDataToUpdate, IHlDataSeriesValues<TX, TY> dataSeries,
                                                ResamplingMode resamplingMode, IPointResamplerFactory resamplerFactory) throws Exception {
        // The resampler is chosen by the series' x and y value types, so differently typed series
        // get matching resamplers.
        IPointResampler resampler = resamplerFactory.get(dataSeries.getXType(), dataSeries.getYType());

        // Wrapping the pass data's own buffers means the resampler writes its output in place, and
        // no copy step follows.
        Point2DSeries resampled = new Point2DSeries(
                renderPassDataToUpdate.xValues,
                renderPassDataToUpdate.yValues,
                renderPassDataToUpdate.indices);

        IndexRange xPointRange = renderPassDataToUpdate.xPointRange;
        ICoordinateCalculator xCoordinateCalculator = renderPassDataToUpdate.getXCoordinateCalculator();
        boolean isEvenlySpacedData = dataSeries.isDataEvenlySpaced();

        final boolean isAscendingOrderdData = dataSeries.isDataSortedAscending();
        final boolean isCategoryXAxis = xCoordinateCalculator.isCategoryAxisCalculator();
        // Viewport size in pixels and the visible x limits let the resampler judge how many points
        // fit on screen.
        final int sourceDataWidth = xCoordinateCalculator.getViewportDimension();
        final double coordinateCalculatorVisibleMin =  xCoordinateCalculator.getMinAsDouble();
        final double coordinateCalculatorVisibleMax =  xCoordinateCalculator.getMaxAsDouble();

        // Uses the series' own resampling mode; this call must come first because it fills
        // renderPassDataToUpdate.indices, which the high/low gathering below reads.
        resampler.execute(resampled, dataSeries.getXValues(), dataSeries.getYValues(), resamplingMode, xPointRange,
                isCategoryXAxis, isAscendingOrderdData, isEvenlySpacedData, sourceDataWidth, coordinateCalculatorVisibleMin, coordinateCalculatorVisibleMax);

        // High and low values are picked by the resampled indices, so if resampling keeps points
        // 0, 5 and 9, only those high/low values are copied.
        dataSeries.getHighValues().getDoubleValues(renderPassDataToUpdate.highValues, renderPassDataToUpdate.indices);
        dataSeries.getLowValues().getDoubleValues(renderPassDataToUpdate.lowValues, renderPassDataToUpdate.indices);
    }

    @Override
    protected final boolean isOfValidType(IDataSeries dataSeries) {
        // Final, so subclasses cannot widen the accepted data series type beyond
        // IHlDataSeriesValues.
        return dataSeries instanceof IHlDataSeriesValues;
    }
}
