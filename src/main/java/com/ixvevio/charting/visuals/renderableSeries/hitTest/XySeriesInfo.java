/*
 * Holds the x and y values of the hit point of an xy series. update fills the base fields, then
 * reads both values at dataSeriesIndex from the data series. It anchors xyCoordinate at the drawn
 * point given by pointSeriesIndex in the current render pass. clear nulls the values, and the
 * getters format them through the axes.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

public class XySeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>, TRenderableSeries extends XyRenderableSeriesBase<TX, TY, ?>>
    extends SeriesInfo<TRenderableSeries> {
  public TX xValue;
  public TY yValue;

  public XySeriesInfo(TRenderableSeries renderableSeries) {
    super(renderableSeries);
  }

  @Override
  public void update(HitTestInfo hitTestInfo, boolean interpolate) {
    super.update(hitTestInfo, interpolate);
    final IXyDataSeriesValues<TX, TY> dataSeries = renderableSeries.getDataSeries();

    if (dataSeries != null) {
      // With no data series, these values and the coordinate keep their earlier contents.
      xValue = dataSeries.getXValues().get(dataSeriesIndex);
      yValue = dataSeries.getYValues().get(dataSeriesIndex);

      final XyRenderPassData currentRenderPassData = renderableSeries.getCurrentRenderPassData();
      // pointSeriesIndex indexes the render-pass arrays while dataSeriesIndex indexes the data
      // series. The two are linked through the render pass's indices list.
      final float x = currentRenderPassData.xCoords.get(hitTestInfo.pointSeriesIndex);
      final float y = currentRenderPassData.yCoords.get(hitTestInfo.pointSeriesIndex);
      xyCoordinate.set(x, y);
    }
  }

  @Override
  public void clear() {
    super.clear();
    xValue = null;
    yValue = null;
  }

  public final String getFormattedXValue() {
    return formatXCursorValue(xValue);
  }

  public final String getFormattedYValue() {
    return formatYCursorValue(yValue);
  }
}
