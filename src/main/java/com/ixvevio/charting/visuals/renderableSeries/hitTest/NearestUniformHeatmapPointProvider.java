/*
 * Maps a screen position to one cell of a uniform heatmap. The 2D and horizontal lookups both
 * ignore the radius and share setNearestCell. That method converts pixels to data values with the
 * coordinate calculators and rejects anything outside the start to end range. It then finds the
 * column and row by truncating (value - start) / step and flattens them row by row using xSize.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.UniformHeatmapRenderPassData;

public class NearestUniformHeatmapPointProvider implements INearestPointProvider<UniformHeatmapRenderPassData> {
  @Override
  public void setNearestPoint2D(HitTestInfo hitTestResult, float x, float y, float hitTestRadius, IRenderableSeries renderableSeries, UniformHeatmapRenderPassData currentRenderPassData) {
    setNearestCell(hitTestResult, x, y, currentRenderPassData);
  }

  @Override
  public void setNearestHorizontalPointResult(HitTestInfo hitTestResult, float x, float y, IRenderableSeries renderableSeries, UniformHeatmapRenderPassData currentRenderPassData) {
    setNearestCell(hitTestResult, x, y, currentRenderPassData);
  }

  private static void setNearestCell(final HitTestInfo info, final float x, final float y, final UniformHeatmapRenderPassData pd) {
    final ICoordinateCalculator xCoordinateCalculator = pd.getXCoordinateCalculator();
    final ICoordinateCalculator yCoordinateCalculator = pd.getYCoordinateCalculator();
    final double xData = xCoordinateCalculator.getDataValue(x);
    final double yData = yCoordinateCalculator.getDataValue(y);
    final double xStart = pd.xStart;
    final double yStart = pd.yStart;
    // A position outside the grid leaves info untouched, so its dataSeriesIndex stays at whatever
    // it held before.
    if (xData < xStart || yData < yStart)
      return;
    final double xEnd = pd.xEnd;
    final double yEnd = pd.yEnd;
    if (xData > xEnd || yData > yEnd)
      return;
    final double xStep = pd.xStep;
    final double yStep = pd.yStep;
    // For example, xStart 0, xStep 2 and xData 5 give (5 - 0) / 2 = 2.5, which truncates to column
    // 2.
    final int xIndex = getCellIndex(xData, xStart, xStep);
    final int yIndex = getCellIndex(yData, yStart, yStep);
    // Row-major flattening: column 2, row 3 and xSize 10 give 2 + 3 * 10 = 32.
    final int index = xIndex + yIndex * pd.xSize;
    // The cell index becomes the data-series index, and the point index is -1 because a heatmap
    // cell has no render-pass point.
    info.set(x, y, 0, index, -1);
  }

  private static int getCellIndex(final double value, final double start, final double step) {
    return (int) ((value - start) / step);
  }
}
