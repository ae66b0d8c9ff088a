package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.model.dataSeries.IXDataSeriesValues;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.ICategoryDateAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.data.numerics.math.IMath;

import java.util.Date;
import java.util.Objects;

/**
 * Tick values on a category axis are bar indexes. They are translated to and from dates through
 * the x values of the first series bound to this axis.
 */
public abstract class CategoryLabelProviderBase extends FormatterLabelProviderBase<ICategoryDateAxis> implements ICategoryLabelProvider {

    private IMath xMath;
    private ISmartList xValues;
    private double barTimeFrame;

    protected CategoryLabelProviderBase(ILabelFormatter<ICategoryDateAxis> labelFormatter) {
        super(labelFormatter);
    }

    @Override
    public final double getBarTimeFrame() {
        return barTimeFrame;
    }

    @Override
    public void update() {
        // Series binding comes first so that updateBarTimeFrame and the label formatting in
        // super.update see the current x values.
        bindToSeries(axis);
        barTimeFrame = updateBarTimeFrame(axis, xValues, xMath);
        super.update();
    }

    /**
     * Finds the first series on the {@link IIxveVioSurface} this axis is placed in which uses this axis.
     * If found, its x values {@link ISmartList} and {@link IMath} are kept for translating indexes to Dates and back.
     * @param axis axis to bind to series
     */
    private void bindToSeries(ICategoryDateAxis axis) {

        //get hold of parent surface
        final IIxveVioSurface parentSurface = axis.getParentSurface();

        //surface and its series should be loaded by this moment
        if (parentSurface != null && parentSurface.getRenderableSeries() != null) {

            final String axisId = axis.getAxisId();

            //find the first series for this axis
            final IRenderableSeries series = ListUtil.firstOrDefault(parentSurface.getRenderableSeries(), new Predicate<IRenderableSeries>() {
                @Override
                public boolean select(final IRenderableSeries item) {
                    return isOnAxis(item);
                }

                public boolean isOnAxis(IRenderableSeries series) {
                    return Objects.equals(series.getXAxisId(), axisId);
                }
            });

            //if such a series with data is found keep its x values and math
            if (series != null && series.getDataSeries() != null) {
                final IXDataSeriesValues dataSeries = (IXDataSeriesValues) series.getDataSeries();
                this.xValues = dataSeries.getXValues();
                this.xMath = dataSeries.getXMath();
            }
        }
    }

    @Override
    public String formatLabel(Comparable dataValue) {
        // The int cast truncates the index, so 3.7 formats as bar 3.
        return super.formatLabel(getXDataValue((int) ComparableUtil.toDouble(dataValue))); //assumes that dataValue contains index
    }

    @Override
    public String formatCursorLabel(Comparable dataValue) {
        return super.formatCursorLabel(getXDataValue((int) ComparableUtil.toDouble(dataValue)));//assumes that dataValue contains index
    }

    @Override
    public final int transformDataToIndex(Date dataValue) {
        // Nearest search maps a date that falls between bars to the closest bar index.
        return transformDataToIndexInternal(dataValue.getTime(), SearchMode.Nearest, xValues, xMath);
    }

    protected <T extends Comparable<T>> int transformDataToIndexInternal(double dataValue, SearchMode searchMode, ISmartList<T> xValues, IMath<T> xMath) {
        return xValues.findIndex(xMath.fromDouble(dataValue), searchMode);
    }

    @Override
    public final int transformDataToIndex(Date dataValue, SearchMode searchMode) {
        return transformDataToIndexInternal(dataValue.getTime(), searchMode, xValues, xMath);
    }

    @Override
    public final Date transformIndexToData(int index) {
        final double dataValue = getXDataValue(index);
        // The cast drops any fractional milliseconds.
        return new Date((long)dataValue);
    }

    private double getXDataValue(int index) {
        return transformIndexToDataInternal(index,xValues,xMath);
    }

    protected <T extends Comparable<T>> double transformIndexToDataInternal(int index, ISmartList<T> xValues, IMath<T> xMath) {
        // The index is clamped to the data, so out-of-range indexes repeat the first or last bar's
        // value. Requires bound, non-empty x values.
        return xMath.toDouble(xValues.get(NumberUtil.constrain(index, 0, xValues.size() - 1)));
    }

    protected abstract <T extends Comparable<T>> double updateBarTimeFrame(ICategoryDateAxis axis, ISmartList<T> baseXValues, IMath<T> math);
}
