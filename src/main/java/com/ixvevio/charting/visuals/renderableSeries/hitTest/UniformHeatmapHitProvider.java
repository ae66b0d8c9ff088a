package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.UniformHeatmapRenderPassData;

public class UniformHeatmapHitProvider implements IHitProvider<UniformHeatmapRenderPassData> {
  @Override
  public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, UniformHeatmapRenderPassData currentRenderPassData) {
    setHitState(hitTestInfo);
  }

  @Override
  public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, UniformHeatmapRenderPassData currentRenderPassData) {
    setHitState(hitTestInfo);
  }

  /**
   * Both flags follow the cell index alone: index -1 is neither within bounds nor hit, and every
   * other index is both.
   */
  private static void setHitState(HitTestInfo info) {
    info.isWithinDataBounds = info.dataSeriesIndex != -1;
    info.isHit = info.dataSeriesIndex != -1;
  }
}
