/*
 * Base snapshot of one series at a hit-test result: its colour, its name, its data-series type,
 * the hit flags and the data index. update(HitTestInfo, boolean) refreshes the series-level fields
 * from the renderable series and then copies the hit fields. Subclasses call it first and then
 * read dataSeriesIndex to fetch their own values. clear returns every field to its empty state,
 * and the format helpers send values through the series' axes.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.Color;
import android.graphics.PointF;

import com.ixvevio.charting.model.dataSeries.DataSeriesType;
import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.drawing.common.PenStyle;

public class SeriesInfo<T extends IRenderableSeries> implements IHitTestInfoUpdatable {
  /**
   * Final and changed in place by set calls, so holders of this object see updates without the
   * reference changing.
   */
  public final PointF xyCoordinate = new PointF();
  /**
   * -1 means no data point is selected.
   */
  public int dataSeriesIndex = -1;
  public boolean isHit = false;
  public boolean isWithinDataBounds = false;
  public String seriesName;
  public DataSeriesType dataSeriesType;
  public int seriesColor;

  public final T renderableSeries;

  public SeriesInfo(final T renderableSeries) {
    this.renderableSeries = renderableSeries;
  }

  public final boolean isVisible() { return renderableSeries.getIsVisible(); }

  /**
   * The stroke colour falls back to white when the series has no stroke style. Name and type are
   * nulled when there is no data series, so stale values never remain.
   */
  public void update() {
    final PenStyle strokeStyle = renderableSeries.getStrokeStyle();
    if (strokeStyle != null)
      seriesColor = strokeStyle.color;
    else
      seriesColor = Color.WHITE;

    final IDataSeries dataSeries = renderableSeries.getDataSeries();
    if (dataSeries != null) {
      seriesName = dataSeries.getSeriesName();
      dataSeriesType = dataSeries.getDataSeriesType();
    } else {
      seriesName = null;
      dataSeriesType = null;
    }
  }

  @Override
  public void update(HitTestInfo hitTestInfo, boolean interpolate) {
    // Series-level fields come first, and the hit fields are copied after them. Subclasses depend
    // on dataSeriesIndex being set when super.update returns.
    update();

    dataSeriesIndex = hitTestInfo.dataSeriesIndex;
    isHit = hitTestInfo.isHit;
    isWithinDataBounds = hitTestInfo.isWithinDataBounds;
  }

  @Override
  public final IRenderableSeries getRenderableSeries() { return renderableSeries; }

  @Override
  public void clear() {
    // NaN on both axes marks that no screen coordinate is set.
    xyCoordinate.set(Float.NaN, Float.NaN);

    seriesColor = 0xFFFFFF;
    seriesName = null;
    dataSeriesType = null;

    dataSeriesIndex = -1;
    isHit = false;
    isWithinDataBounds = false;
  }

  protected final String formatXCursorValue(Comparable<?> xValue) { return renderableSeries.getXAxis().formatCursorText(xValue); }

  protected final String formatYCursorValue(Comparable<?> yValue) { return renderableSeries.getYAxis().formatCursorText(yValue); }
}
