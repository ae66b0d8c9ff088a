/*
 * Holds the open, high, low and close values of the hit bar, for tooltips and cursors. update
 * first fills the shared fields through SeriesInfo. It then reads the five values at
 * dataSeriesIndex from the OHLC data series and anchors xyCoordinate at the bar's close pixel.
 * clear empties them again, and the getters format x with the x axis and the four prices with the
 * y axis.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IOhlcDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.OhlcRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;

public class OhlcSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>>
    extends SeriesInfo<OhlcRenderableSeriesBase<TX, TY, ?>> {
  public TX xValue;
  public TY openValue;
  public TY highValue;
  public TY lowValue;
  public TY closeValue;

  public OhlcSeriesInfo(OhlcRenderableSeriesBase<TX, TY, ?> renderableSeries) {
    super(renderableSeries);
  }

  @Override
  public void update(HitTestInfo hitTestInfo, boolean interpolate) {
    super.update(hitTestInfo, interpolate);
    final IOhlcDataSeriesValues<TX, TY> dataSeries = renderableSeries.getDataSeries();

    // With no data series, only the base fields are refreshed, and the five values keep their
    // earlier contents.
    if (dataSeries != null) {
      xValue = dataSeries.getXValues().get(dataSeriesIndex);
      openValue = dataSeries.getOpenValues().get(dataSeriesIndex);
      highValue = dataSeries.getHighValues().get(dataSeriesIndex);
      lowValue = dataSeries.getLowValues().get(dataSeriesIndex);
      closeValue = dataSeries.getCloseValues().get(dataSeriesIndex);

      final OhlcRenderPassData currentRenderPassData = renderableSeries.getCurrentRenderPassData();
      // pointSeriesIndex indexes the render-pass arrays rather than the data series, so the anchor
      // point is the drawn close coordinate of that bar.
      final float x = currentRenderPassData.xCoords.get(hitTestInfo.pointSeriesIndex);
      final float y = currentRenderPassData.closeCoords.get(hitTestInfo.pointSeriesIndex);
      xyCoordinate.set(x, y);
    }
  }

  @Override
  public void clear() {
    super.clear();
    xValue = null;
    openValue = null;
    highValue = null;
    lowValue = null;
    closeValue = null;
  }

  /**
   * Before an update or after clear, xValue is null, and that null is passed straight to the axis
   * formatter.
   */
  public final String getFormattedXValue() {
    return formatXCursorValue(xValue);
  }

  public final String getFormattedOpenValue() {
    return formatYCursorValue(openValue);
  }

  public final String getFormattedHighValue() {
    return formatYCursorValue(highValue);
  }

  public final String getFormattedLowValue() {
    return formatYCursorValue(lowValue);
  }

  public final String getFormattedCloseValue() {
    return formatYCursorValue(closeValue);
  }
}
