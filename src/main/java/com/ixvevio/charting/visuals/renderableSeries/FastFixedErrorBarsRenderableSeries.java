/*
 * Draws error bars whose high and low ends are computed from each point's own x or y value, using
 * one fixed error setting that is either an absolute amount or relative to the value.
 * internalUpdate fills the shared ErrorBarsRenderPassData in steps: the base update supplies
 * values and coordinates, the bar width, mode and direction are copied in, and canDraw writes the
 * high and low values and their pixel coordinates. internalDraw passes that pass data to
 * DrawingHelper.drawErrorBars. getXRange and getYRange widen the axis range along the error
 * direction, using the same offset formula as the bars.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultFixedErrorBarsSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ErrorBarsHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestHorizontalPointProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastFixedErrorBarsRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends XyRenderableSeriesBase<TX, TY, ErrorBarsRenderPassData> {

    protected final SmartProperty<PenStyle> strokeLowStyle = new SmartProperty<>(strokeStyle, invalidateElementCallback);


    protected final SmartProperty<PenStyle> strokeHighStyle = new SmartProperty<>(strokeStyle, invalidateElementCallback);

    /**
     * Vertical by default; this setting also decides which of getXRange and getYRange is widened.
     */
    protected final SmartProperty<ErrorDirection> errorDirection = new SmartProperty<>(invalidateElementCallback, ErrorDirection.Vertical);


    protected final SmartProperty<ErrorMode> errorMode = new SmartProperty<>(invalidateElementCallback, ErrorMode.Both);
    protected final SmartPropertyDouble dataPointWidth = new SmartPropertyDouble(invalidateElementCallback, 0.8);

    /**
     * Relative, the default, scales the error by each value; any other type adds errorHigh and
     * errorLow as plain amounts.
     */
    protected final SmartProperty<ErrorType> errorType = new SmartProperty<>(invalidateElementCallback, ErrorType.Relative);


    /**
     * Both errors default to 0.1, which is ten percent of each value under the default Relative
     * type. errorLow is stored as a positive amount and negated where it is applied.
     */
    protected final SmartProperty<Double> errorHigh = new SmartProperty<>(invalidateElementCallback, 0.1d);
    protected final SmartProperty<Double> errorLow = new SmartProperty<>(invalidateElementCallback, 0.1d);


    protected FastFixedErrorBarsRenderableSeries(final ErrorBarsRenderPassData currentRenderPassData,
                                            final IHitProvider<? super ErrorBarsRenderPassData> hitProvider,
                                            final INearestPointProvider<? super ErrorBarsRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);

        setSeriesInfoProvider(new DefaultFixedErrorBarsSeriesInfoProvider());
    }

    public FastFixedErrorBarsRenderableSeries() {
        this(new ErrorBarsRenderPassData(), new ErrorBarsHitProvider(), new NearestHorizontalPointProvider());
    }

    public final PenStyle getStrokeLowStyle() {
        return strokeLowStyle.getValue();
    }

    public final void setStrokeLowStyle(PenStyle strokeStyle) {
        strokeLowStyle.setStrongValue(strokeStyle);
    }

    public final PenStyle getStrokeHighStyle() {
        return strokeHighStyle.getValue();
    }

    public final void setStrokeHighStyle(PenStyle strokeStyle) {
        strokeHighStyle.setStrongValue(strokeStyle);
    }

    public final ErrorDirection getErrorDirection() {
        return errorDirection.getValue();
    }

    public final void setErrorDirection(ErrorDirection errorDirection) {
        this.errorDirection.setStrongValue(errorDirection);
    }

    public final ErrorMode getErrorMode() {
        return errorMode.getValue();
    }

    public final void setErrorMode(ErrorMode errorMode) {
        this.errorMode.setStrongValue(errorMode);
    }

    public final double getDataPointWidth() {
        return dataPointWidth.getValue();
    }

    public final void setDataPointWidth(double dataPointWidth) {
        this.dataPointWidth.setStrongValue(dataPointWidth);
    }

    public final ErrorType getErrorType() {
        return errorType.getValue();
    }

    public final void setErrorType(ErrorType errorType) {
        this.errorType.setStrongValue(errorType);
    }

    public final double getErrorLow() {
        return errorLow.getValue();
    }

    public final void setErrorLow(final double errorLow) {
        this.errorLow.setStrongValue(errorLow);
    }

    public final double getErrorHigh() {
        return errorHigh.getValue();
    }

    public final void setErrorHigh(final double errorHigh) {
        this.errorHigh.setStrongValue(errorHigh);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager2D, RenderPassState renderPassState) {
        super.internalUpdate(assetManager2D, renderPassState);

        final ICoordinateCalculator xCoordinateCalculator = currentRenderPassData.getXCoordinateCalculator();
        final float xAxisDimension = xCoordinateCalculator.getViewportDimension();
        // The pixel step comes from xCoords filled by super.internalUpdate. For example, a 50 px
        // step times 0.8 gives 40 px bars.
        final float step = DrawingHelper.calculateStep(currentRenderPassData.xCoords, xAxisDimension);
        currentRenderPassData.dataPointWidthPx = (float) (step * getDataPointWidth());

        currentRenderPassData.errorMode = getErrorMode();
        currentRenderPassData.errorDirection = getErrorDirection();

        // Must follow the base update, because canDraw reads pointsCount, the x or y values and
        // the coordinate calculators from the pass data.
        canDraw();
    }

    // computes the high/low error values and their coordinates along the error direction
    private void canDraw() {
        // All four buffers are sized to the point count before they are written; with zero points
        // each ends at size zero and the loops do nothing.
        final int pointsCount = currentRenderPassData.pointsCount();

        final double errorHigh = getErrorHigh();
        final double errorLow = getErrorLow();

        final DoubleValues errHigh = currentRenderPassData.highValues;
        final DoubleValues errLow = currentRenderPassData.lowValues;
        final FloatValues highCoords = currentRenderPassData.highCoords;
        final FloatValues lowCoords = currentRenderPassData.lowCoords;

        errHigh.setSize(pointsCount);
        errLow.setSize(pointsCount);

        final ICoordinateCalculator calculator;
        // Vertical bars offset the y values and map them through the y calculator; any other
        // direction uses the x values and the x calculator.
        if (getErrorDirection() == ErrorDirection.Vertical) {
            DoubleValues yValues = currentRenderPassData.yValues;
            fillErrorValues(errHigh.getItemsArray(), yValues.getItemsArray(), pointsCount, errorHigh);
            // The low error is negated, so these values land below the base values; an error of
            // zero leaves them equal to the base.
            fillErrorValues(errLow.getItemsArray(), yValues.getItemsArray(), pointsCount, -errorLow);
            calculator = currentRenderPassData.getYCoordinateCalculator();
        } else {
            DoubleValues xValues = currentRenderPassData.xValues;
            fillErrorValues(errHigh.getItemsArray(), xValues.getItemsArray(), pointsCount, errorHigh);
            fillErrorValues(errLow.getItemsArray(), xValues.getItemsArray(), pointsCount, -errorLow);
            calculator = currentRenderPassData.getXCoordinateCalculator();
        }

        highCoords.setSize(pointsCount);
        // Pixel coordinates for the first pointsCount values go into highCoords and lowCoords,
        // which the drawing step reads.
        calculator.getCoordinates(errHigh.getItemsArray(), highCoords.getItemsArray(), pointsCount);

        lowCoords.setSize(pointsCount);
        calculator.getCoordinates(errLow.getItemsArray(), lowCoords.getItemsArray(), pointsCount);
    }

    private void fillErrorValues(double[] outValues, double[] baseValues, int length, double error) {
        // Absolute mode reduces to base + error, so 20 with 0.1 gives 20.1. In relative mode the
        // offset is |base × error| with the sign of error, so 20 gives 22 high and 18 low, and -20
        // gives -18 high and -22 low. The high end therefore stays above the base even for
        // negative values.
        final boolean isRelative = getErrorType() == ErrorType.Relative;
        double errorValue = Math.abs(error);
        for (int i = 0; i < length; i++) {
            if (isRelative) {
                // Recomputed for each point; the value set before the loop is used only in
                // absolute mode.
                errorValue = Math.abs(baseValues[i] * error);
            }
            outValues[i] = baseValues[i] + Math.signum(error) * errorValue;
        }
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ErrorBarsRenderPassData renderPassData) {
        final PenStyle highStrokeStyle = getStrokeHighStyle();
        final PenStyle lowStrokeStyle = getStrokeLowStyle();

        // Nothing is drawn when either style is null or neither is visible; one visible style is
        // enough to draw both pens.
        if(highStrokeStyle == null || lowStrokeStyle == null || (highStrokeStyle.isVisible() || lowStrokeStyle.isVisible()) == false) {
            return;
        }

        final IPen2D highStrokePen = assetManager.createPen(highStrokeStyle);
        final IPen2D lowStrokePen = assetManager.createPen(lowStrokeStyle);

        final ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);

        seriesDrawingManager.beginDraw(renderContext, currentRenderPassData);

        DrawingHelper.drawErrorBars(currentRenderPassData, seriesDrawingManager, lowStrokePen, highStrokePen);

        seriesDrawingManager.endDraw();
    }

    @Override
    public IRange<TX> getXRange()
    {
        final IRange<TX> xRange = super.getXRange();
        // Only horizontal bars widen the x range. For example, [0, 100] with absolute errors of 2
        // becomes [-2, 102]. In relative mode a bound of 0 does not move.
        if (getErrorDirection() == ErrorDirection.Horizontal) {
            xRange.setMinMaxDouble(applyErrorOffset(xRange.getMinAsDouble(), -getErrorLow()),
                    applyErrorOffset(xRange.getMaxAsDouble(), getErrorHigh()));
        }
        return xRange;
    }

    @Override
    public IRange<TY> getYRange(ICoordinateCalculator xCoordCalc, boolean getPositiveRange)
    {
        final IRange<TY> yRange = super.getYRange(xCoordCalc, getPositiveRange);
        // For example, a y range of [10, 50] with relative errors of 0.1 becomes [9, 55]. A
        // negative minimum such as -10 becomes -11, so negative bounds also move outward.
        if (getErrorDirection() == ErrorDirection.Vertical) {
            yRange.setMinMaxDouble(applyErrorOffset(yRange.getMinAsDouble(), -getErrorLow()),
                    applyErrorOffset(yRange.getMaxAsDouble(), getErrorHigh()));
        }
        return yRange;
    }

    /**
     * Applies the fillErrorValues formula to one range bound. The sign of error picks the
     * direction, and in relative mode the size scales with |baseValue|.
     */
    private double applyErrorOffset(final double baseValue, final double error) {
        final boolean isRelative = getErrorType() == ErrorType.Relative;
        final double errorValue = Math.abs(error);
        return ((isRelative
                ? Math.abs(error * baseValue) : errorValue)
                * Math.signum(error)) + baseValue;
    }
}
