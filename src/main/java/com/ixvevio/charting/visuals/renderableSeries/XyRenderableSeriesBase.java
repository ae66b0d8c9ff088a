/*
 * Base for series whose data has one X column and one Y column. It accepts only
 * IXyDataSeriesValues data and turns the visible part of it into render pass data with a single
 * resampler call. The resampler comes from the factory for the series' X and Y types. The X
 * coordinate calculator supplies the axis kind, the pixel width and the visible min and max that
 * the call receives.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;

public abstract class XyRenderableSeriesBase<
        TX extends Comparable<TX>,
        TY extends Comparable<TY>,
        TRenderPassData extends XyRenderPassData >

        extends BaseRenderableSeries<TX, TY, TRenderPassData, IXyDataSeriesValues<TX, TY>> {

    protected XyRenderableSeriesBase(TRenderPassData currentRenderPassData, IHitProvider<? super TRenderPassData> hitProvider, INearestPointProvider<? super TRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
        // Every subclass starts with the default XY series info provider, set after the base
        // constructor has run.
        this.setSeriesInfoProvider(new DefaultXySeriesInfoProvider());
    }

    @Override
    protected void internalUpdateRenderPassData(TRenderPassData renderPassDataToUpdate, IXyDataSeriesValues<TX, TY> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory factory) throws Exception {
        // The resampler is chosen by the series' X and Y value types, so each call may get a
        // type-specific implementation.
        IPointResampler resampler = factory.get(dataSeries.getXType(), dataSeries.getYType());

        // Built from the render pass data's own x, y and index buffers and passed as the
        // resampler's output series.
        Point2DSeries pointSeries = new Point2DSeries(renderPassDataToUpdate.xValues, renderPassDataToUpdate.yValues, renderPassDataToUpdate.indices);

        // Holds the visible data indices that isValidForUpdate stored. On a category axis that
        // method widens the range by one index on each side.
        IndexRange xPointRange = renderPassDataToUpdate.xPointRange;

        ICoordinateCalculator xCoordCalc = renderPassDataToUpdate.getXCoordinateCalculator();

        boolean isEvenlySpaced = dataSeries.isDataEvenlySpaced();
        boolean isSortedAscending = dataSeries.isDataSortedAscending();
        boolean isCategoryAxis = xCoordCalc.isCategoryAxisCalculator();
        // The viewport size along X, together with the visible min and max, tells the resampler
        // the screen span the points must fit.
        int widthDevicePixelsSizeInt = xCoordCalc.getViewportDimension();
        double minAsDouble = xCoordCalc.getMinAsDouble();
        double maxAsDouble = xCoordCalc.getMaxAsDouble();

        resampler.execute(
                pointSeries, dataSeries.getXValues(), dataSeries.getYValues(),
                resamplingMode, xPointRange,
                isCategoryAxis, isSortedAscending, isEvenlySpaced,
                widthDevicePixelsSizeInt, minAsDouble, maxAsDouble);
    }

    @Override
    protected final boolean isOfValidType(IDataSeries dataSeries) {
        // Only data exposing IXyDataSeriesValues qualifies. The method is final, so subclasses
        // cannot widen the check.
        return dataSeries instanceof IXyDataSeriesValues<?, ?>;
    }
}
