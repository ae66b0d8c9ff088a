/*
 * Holds the heatmap cell under a hit. dataSeriesIndex is the flattened cell index, for example the
 * one made by NearestUniformHeatmapPointProvider. update asks the data series to split it into
 * column and row and then reads the x, y and z values. clear resets the values to null and both
 * indices to -1.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IUniformHeatmapDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.FastUniformHeatmapRenderableSeries;

public class UniformHeatmapSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>>
    extends SeriesInfo<FastUniformHeatmapRenderableSeries<TX, TY, TZ>> {
  public int xIndex = -1;
  public int yIndex = -1;

  public TX xValue;
  public TY yValue;
  public TZ zValue;

  public UniformHeatmapSeriesInfo(FastUniformHeatmapRenderableSeries<TX, TY, TZ> renderableSeries) {
    super(renderableSeries);
  }

  @Override
  public void update(HitTestInfo hitTestInfo, boolean interpolate) {
    super.update(hitTestInfo, interpolate);
    final IUniformHeatmapDataSeriesValues<TX, TY, TZ> dataSeries = renderableSeries.getDataSeries();

    if (dataSeries != null) {
      // The data series owns the conversion from the flat index to a column. For example, with the
      // row-major flattening used by the nearest-point provider and xSize 10, index 32 is column
      // 2.
      xIndex = dataSeries.getXIndex(dataSeriesIndex);
      xValue = dataSeries.getXValueAt(xIndex);

      yIndex = dataSeries.getYIndex(dataSeriesIndex);
      yValue = dataSeries.getYValueAt(yIndex);

      // z needs both indices, so it is read only after the column and the row have been resolved.
      zValue = dataSeries.getZValueAt(xIndex, yIndex);

      // Unlike the xy and OHLC holders, the coordinate is the touch point itself rather than a
      // drawn data point.
      xyCoordinate.set(hitTestInfo.hitTestPoint);
    }
  }

  @Override
  public void clear() {
    super.clear();
    xValue = null;
    yValue = null;
    zValue = null;
    xIndex = yIndex = -1;
  }

  public final String getFormattedXValue() {
    return formatXCursorValue(xValue);
  }

  public final String getFormattedYValue() {
    return formatYCursorValue(yValue);
  }
}
