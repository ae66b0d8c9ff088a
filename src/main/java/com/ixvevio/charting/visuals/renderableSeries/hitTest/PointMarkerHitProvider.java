/*
 * Tests touches against the point markers of an xy series. update2D puts a box around the marker
 * of the point that was already chosen, and updateVertical only checks the data bounds. Both
 * require the series to have a point marker and otherwise leave the HitTestInfo flags unchanged.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

public class PointMarkerHitProvider implements IHitProvider<XyRenderPassData> {
  @Override
  public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, XyRenderPassData currentRenderPassData) {
    final IPointMarker pointMarker = renderableSeries.getPointMarker();
    if (pointMarker == null) return;

    // Relies on pointSeriesIndex having been set earlier by a nearest-point lookup.
    final int index = hitTestInfo.pointSeriesIndex;
    final float x = currentRenderPassData.xCoords.get(index);
    final float y = currentRenderPassData.yCoords.get(index);
    float dx = pointMarker.getWidth();
    float dy = pointMarker.getHeight();

    hitTestInfo.isWithinDataBounds = HitTestHelper.isWithinDataBounds(hitTestInfo.hitTestPoint, renderableSeries, currentRenderPassData);
    // The box reaches a full marker width and height on each side of the point. A 10 by 10 marker
    // at (50, 50) therefore accepts x and y from 40 to 60.
    hitTestInfo.isHit = PointUtil.isInBounds(hitTestInfo.hitTestPoint.x, hitTestInfo.hitTestPoint.y, x - dx, y - dy, x + dx, y + dy);
  }

  @Override
  public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, XyRenderPassData currentRenderPassData) {
    final IPointMarker pointMarker = renderableSeries.getPointMarker();
    if (pointMarker == null) return;

    // In a vertical test, isHit is simply whether the touch falls within the data bounds.
    hitTestInfo.isHit = hitTestInfo.isWithinDataBounds = HitTestHelper.isWithinDataBounds(hitTestInfo.hitTestPoint, renderableSeries, currentRenderPassData);
  }
}
