/*
 * Handles 2D lookups on series with two y lines that share one set of x coordinates. It searches
 * the y line and the y1 line separately with findClosestPoint2D and keeps whichever candidate lies
 * nearer the touch position. Because both candidates index the same render-pass arrays, the chosen
 * index goes through trySetHitTestResult unchanged.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.utility.PointUtil;

public class NearestXyyPointProvider extends NearestPointProviderBase<XyyRenderPassData> implements INearestPointProvider<XyyRenderPassData> {
  @Override
  public void setNearestPoint2D(HitTestInfo hitTestResult, float x, float y, float hitTestRadius, IRenderableSeries renderableSeries, XyyRenderPassData currentRenderPassData) {
    final FloatValues xCoords = currentRenderPassData.xCoords;
    final FloatValues yCoords = currentRenderPassData.yCoords;
    final FloatValues y1Coords = currentRenderPassData.y1Coords;

    final int closestPoint2D_1 = findClosestPoint2D(xCoords, yCoords, currentRenderPassData.isDataSortedAscending(), x, y, hitTestRadius);
    final int closestPoint2D_2 = findClosestPoint2D(xCoords, y1Coords, currentRenderPassData.isDataSortedAscending(), x, y, hitTestRadius);

    // When only one search found a point, that point is used. When both did, their
    // PointUtil.distance values decide, and the strict comparison hands ties to the y1 candidate.
    final int closestPoint2D = closestPoint2D_1 == -1 ? closestPoint2D_2
        : closestPoint2D_2 == -1 ? closestPoint2D_1
        : PointUtil.distance(x, y, xCoords.get(closestPoint2D_1), yCoords.get(closestPoint2D_1)) < PointUtil.distance(x, y, xCoords.get(closestPoint2D_2), y1Coords.get(closestPoint2D_2))
        ? closestPoint2D_1
        : closestPoint2D_2;
    trySetHitTestResult(hitTestResult, x, y, hitTestRadius, currentRenderPassData, closestPoint2D);
  }
}
