/*
 * Finds the rendered point nearest a touch position for series whose render-pass data holds x
 * pixel coordinates, and writes it into a HitTestInfo. The horizontal lookup uses only the x
 * coordinate with a nearest-index search. Subclasses call findClosestPoint2D for a 2D lookup and
 * then trySetHitTestResult, which turns the render-pass index into a data-series index through the
 * indices list.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.SciListUtil;
import com.ixvevio.data.numerics.SearchMode;

public abstract class NearestPointProviderBase<T extends XSeriesRenderPassData> implements INearestPointProvider<T> {
  @Override
  public void setNearestHorizontalPointResult(HitTestInfo hitTestResult, float x, float y, IRenderableSeries renderableSeries, T currentRenderPassData) {
    final FloatValues xCoords = currentRenderPassData.xCoords;
    // The sorted flag is passed on so that findIndex can choose how to search the x coordinates,
    // and the y position plays no part here.
    final int closestPoint2D = SciListUtil.instance().findIndex(xCoords.getItemsArray(), 0, xCoords.size(), currentRenderPassData.isDataSortedAscending(), x, SearchMode.Nearest);
    trySetHitTestResult(hitTestResult, x, y, 0, currentRenderPassData, closestPoint2D);
  }

  protected static void trySetHitTestResult(HitTestInfo hitTestResult, float x, float y, float hitTestRadius, XSeriesRenderPassData renderPassData, int closestPoint2D) {
    // An index of -1 means nothing was found, and hitTestResult is then left unchanged. Otherwise
    // indices maps the render-pass position to its data-series index, and the render-pass position
    // is also passed as the second index.
    if (closestPoint2D != -1)
      hitTestResult.set(x, y, hitTestRadius, renderPassData.indices.get(closestPoint2D), closestPoint2D);
  }

  protected static int findClosestPoint2D(FloatValues xCoords, FloatValues yCoords, boolean isSorted, float x, float y, float hitTestRadius) {
    final int length = xCoords.size();
    if (length == 0) return -1;

    int closestPoint2D = -1;
    // With a zero radius the lookup falls back to the x-only nearest search and ignores y.
    if (hitTestRadius == 0)
      closestPoint2D = SciListUtil.instance().findIndex(xCoords.getItemsArray(), 0, length, isSorted, x, SearchMode.Nearest);
    else {
      int iMin = 0;
      int iMax = length - 1;
      float distance, minDistance = Float.MAX_VALUE;

      final float[] xValues = xCoords.getItemsArray();
      final float[] yValues = yCoords.getItemsArray();

      // Sorted data narrows the scan to the indices found by rounding x - radius down and x +
      // radius up. Unsorted data scans every point. The radius only sets this window: the nearest
      // point inside it is chosen even if it lies farther away than the radius.
      if (isSorted) {
        final SciListUtil.ISciListUtilProvider provider = SciListUtil.instance();
        iMin = provider.findIndex(xValues, 0, length, true, x - hitTestRadius, SearchMode.RoundDown);
        iMax = provider.findIndex(xValues, 0, length, true, x + hitTestRadius, SearchMode.RoundUp);
      }
      for (int i = iMin; i <= iMax; i++) {
        // Manhattan distance to the hit-test point
        distance = Math.abs(xValues[i] - x) + Math.abs(yValues[i] - y);
        // Manhattan distance, so a point 3 px across and 4 px down scores 7. The strict comparison
        // keeps the lowest index when two distances are equal.
        if (distance < minDistance) {
          minDistance = distance;
          closestPoint2D = i;
        }
      }
    }

    return closestPoint2D;
  }
}
