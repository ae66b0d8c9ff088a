/*
 * Builds hit-test info for an error-bars series whose error sizes are set once on the series
 * rather than stored per point. After the base update, update copies X and Y at the data index. It
 * derives high and low from Y using the series error settings, then places the screen coordinate
 * from the current render pass at the hit point index.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.ErrorType;
import com.ixvevio.charting.visuals.renderableSeries.FastFixedErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.data.numerics.math.IMath;

public class FixedErrorBarsSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XySeriesInfo<TX, TY, FastFixedErrorBarsRenderableSeries<TX, TY>>
{
	/**
	 * Set by update from Y and the series error settings, not read from the data series; the two
	 * getters below format them as Y values.
	 */
	public TY highValue;
	public TY lowValue;

	public FixedErrorBarsSeriesInfo(FastFixedErrorBarsRenderableSeries<TX, TY> renderableSeries) {
		super(renderableSeries);
	}

    public final String getFormattedHighValue()
    {
        return formatYCursorValue(highValue);
    }

    public final String getFormattedLowValue()
    {
        return formatYCursorValue(lowValue);
    }

	@Override
	public void update(HitTestInfo hitInfo, boolean interpolate) {
		super.update(hitInfo, interpolate);

		final IXyDataSeriesValues<TX, TY> dataSeries = renderableSeries.getDataSeries();
		if (dataSeries != null) {

			this.xValue = dataSeries.getXValues().get(dataSeriesIndex);
			this.yValue = dataSeries.getYValues().get(dataSeriesIndex);

			// Both offsets are read here and applied to the same Y value, with errorType choosing
			// absolute or relative. errorLow is negated, as in FastFixedErrorBarsRenderableSeries,
			// so the low value lies below Y.
			final double e1 = renderableSeries.getErrorHigh();
			final double e2 = -renderableSeries.getErrorLow();
			final ErrorType errorType = renderableSeries.getErrorType();
			final IMath<TY> yMath = dataSeries.getYMath();

			this.highValue = offsetByError(yMath, this.yValue, e1, errorType);
			this.lowValue = offsetByError(yMath, this.yValue, e2, errorType);

			ErrorBarsRenderPassData data = renderableSeries.getCurrentRenderPassData();
			xyCoordinate.set(
				data.xCoords.get(hitInfo.pointSeriesIndex),
				data.yCoords.get(hitInfo.pointSeriesIndex));
		}
	}

	/**
	 * Moves value by the error in the direction of the error's sign. Relative with value 50 and
	 * error 0.1 gives offset 5 and 55; error -0.2 gives offset 10 and 40. Absolute with error -3
	 * gives 47. The abs keeps direction tied to the sign even for negative Y: relative -50 with
	 * 0.1 gives -45. Zero error returns the value unchanged.
	 */
	private TY offsetByError(IMath<TY> yMath, TY value, double error, ErrorType errorType) {

		final double doubleValue = yMath.toDouble(value);
		final double offset = (errorType == ErrorType.Relative)
				? Math.abs(error * doubleValue) : Math.abs(error);

		return yMath.fromDouble(doubleValue + Math.signum(error) * offset);
	}
}
