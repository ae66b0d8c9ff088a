// Stand-in for the missing part of the com.ixvevio charting library: the tooltip that shows one series' values at a hit point.
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IViewContainer;

public interface ISeriesTooltip extends IThemeable {
    IRenderableSeries getRenderableSeries();

    SeriesInfo getSeriesInfo();

    void update(HitTestInfo hitTestInfo, boolean updateAnyway);

    void updateTooltip(Action2<View, PointF> updateAction);

    void onDrawTooltipOverlay(Canvas canvas);

    void clear();

    void placeInto(IViewContainer viewContainer);

    void removeFrom(IViewContainer viewContainer);
}
