/*
 * Handles 2D lookups on xy series by running the base nearest-point search over the x and y pixel
 * coordinates, then recording the found index together with the radius that was used.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

public class NearestXyPointProvider extends NearestPointProviderBase<XyRenderPassData> implements INearestPointProvider<XyRenderPassData> {
  @Override
  public void setNearestPoint2D(HitTestInfo hitTestResult, float x, float y, float hitTestRadius, IRenderableSeries renderableSeries, XyRenderPassData currentRenderPassData) {
    final int closestPoint2D = findClosestPoint2D(currentRenderPassData.xCoords, currentRenderPassData.yCoords, currentRenderPassData.isDataSortedAscending(), x, y, hitTestRadius);
    trySetHitTestResult(hitTestResult, x, y, hitTestRadius, currentRenderPassData, closestPoint2D);
  }
}
