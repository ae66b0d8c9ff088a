/*
 * Base for series with one X column and two Y columns, Y and Y1, that builds render pass data
 * holding both at shared X positions. When the visible range needs reduction, it resamples Y and
 * Y1 separately into two reusable scratch series. It then merges their kept indices into one list
 * and reads X, Y and Y1 at those indices. Otherwise it resamples once with mode None into the
 * render pass data and reads Y1 at the resulting indices. The scratch series are emptied after
 * each merge and disposed with the cached data.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.PointResamplerUtil;

public abstract class XyyRenderableSeriesBase<
        TX extends Comparable<TX>,
        TY extends Comparable<TY>,
        TRenderPassData extends XyyRenderPassData >

        extends BaseRenderableSeries<TX, TY, TRenderPassData, IXyyDataSeriesValues<TX, TY>>{

    /**
     * Scratch output for the Y resample. It is reused across updates and emptied after every
     * merge, so no points carry over between calls.
     */
    private final Point2DSeries yPoints = new Point2DSeries();
    /**
     * Scratch output for the Y1 resample, with the same reuse and emptying as yPoints.
     */
    private final Point2DSeries y1Points = new Point2DSeries();

    protected  XyyRenderableSeriesBase(TRenderPassData currentRenderPassData, IHitProvider<? super TRenderPassData> hitProvider, INearestPointProvider<? super TRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    protected final boolean isOfValidType(IDataSeries dataSeries) {
        return dataSeries instanceof IXyyDataSeriesValues<?, ?>;
    }

    @Override
    protected void internalUpdateRenderPassData(TRenderPassData renderPassDataToUpdate, IXyyDataSeriesValues<TX, TY> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory factory) throws Exception {

        IPointResampler resampler = factory.get(dataSeries.getXType(), dataSeries.getYType());

        IndexRange xPointRange = renderPassDataToUpdate.xPointRange;

        ICoordinateCalculator xCoordCalc = renderPassDataToUpdate.getXCoordinateCalculator();

        int widthDevicePixelsSizeInt = xCoordCalc.getViewportDimension();
        boolean isCategoryAxis = xCoordCalc.isCategoryAxisCalculator();
        double minAsDouble = xCoordCalc.getMinAsDouble();
        double maxAsDouble = xCoordCalc.getMaxAsDouble();

        boolean isDataEvenlySpaced = dataSeries.isDataEvenlySpaced();
        boolean isDataSortedAscending = dataSeries.isDataSortedAscending();

        // The reduction decision is made once from the mode, the visible index range and the pixel
        // width, so Y and Y1 always take the same branch.
        if(PointResamplerUtil.requiresReduction(resamplingMode, xPointRange, widthDevicePixelsSizeInt))
        {
            // Each Y column is resampled on its own into its scratch series. Only the kept indices
            // are used below, not the resampled values.
            resampler.execute(
                    yPoints, dataSeries.getXValues(), dataSeries.getYValues(),
                    resamplingMode, xPointRange,
                    isCategoryAxis, isDataSortedAscending, isDataEvenlySpaced,
                    widthDevicePixelsSizeInt, minAsDouble, maxAsDouble);

            resampler.execute(y1Points, dataSeries.getXValues(), dataSeries.getY1Values(),
                    resamplingMode, xPointRange,
                    isCategoryAxis, isDataSortedAscending, isDataEvenlySpaced,
                    widthDevicePixelsSizeInt, minAsDouble, maxAsDouble);

            // Merged indices go into the render pass data's own index list, which the value reads
            // below then use.
            IntegerValues destIndices = renderPassDataToUpdate.indices;
            // The finally block empties both scratch series even if the merge throws, so a failed
            // update leaves no stale points for the next one.
            try {
                //merge 2 indices into single array.
                DrawingHelper.mergeIndices(yPoints.indices, y1Points.indices, destIndices);
            }
            finally {
                yPoints.clear();
                y1Points.clear();
            }

            // On a category axis, xValues is filled from the merged indices themselves rather than
            // read from the X data.
            if(isCategoryAxis)
            {
                DrawingHelper.fillWithIndices(renderPassDataToUpdate.xValues, destIndices);
            }
            else
            {
                dataSeries.getXValues().getDoubleValues(renderPassDataToUpdate.xValues, destIndices);
            }

            // Y and Y1 are both read at the merged indices, so the X, Y and Y1 lists line up point
            // for point.
            dataSeries.getYValues().getDoubleValues(renderPassDataToUpdate.yValues, destIndices);
            dataSeries.getY1Values().getDoubleValues(renderPassDataToUpdate.y1Values, destIndices);
        }
        else
        {
            // No reduction is needed here. The resampler runs with mode None whatever mode was
            // requested, writing through a series built from the render pass data's x, y and index
            // buffers.
            resampler.execute(new Point2DSeries(renderPassDataToUpdate.xValues, renderPassDataToUpdate.yValues, renderPassDataToUpdate.indices), dataSeries.getXValues(), dataSeries.getYValues(),
                    ResamplingMode.None, xPointRange,
                    isCategoryAxis, isDataSortedAscending, isDataEvenlySpaced,
                    widthDevicePixelsSizeInt, minAsDouble, maxAsDouble);

            IntegerValues destIndices = renderPassDataToUpdate.indices;

            // Y1 is read at the indices that the Y pass produced, which keeps it aligned with X
            // and Y.
            dataSeries.getY1Values().getDoubleValues(renderPassDataToUpdate.y1Values, destIndices);
        }
    }

    @Override
    protected void disposeCachedData() {
        // The scratch series are disposed only after the base class has released its own cached
        // data.
        super.disposeCachedData();
        yPoints.disposeItems();
        y1Points.disposeItems();
    }
}
