/*
 * Presents one band series hit as two tooltip views, one for the Y line and one for the Y1 line,
 * both built over the same BandSeriesInfo. Each interface call is passed on to the pair in
 * Y-then-Y1 order. The shared info supplies the two screen points and the two colors. Clearing
 * resets only that shared info, which both views read again on their next update.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.BandSeriesInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IViewContainer;

public class BandSeriesRolloverTooltip implements ISeriesTooltip
{
    /**
     * Shared with both inner tooltips, so update below refreshes this same object twice, once
     * through each tooltip, with identical hit test data.
     */
    private final BandSeriesInfo seriesInfo;

    private final BandSeriesTooltip yTooltip;
    private final BandSeriesTooltip y1Tooltip;

    public BandSeriesRolloverTooltip(Context context, BandSeriesInfo seriesInfo)
    {
        this.seriesInfo = seriesInfo;

        // The selectors decide which color each view paints its background and border with:
        // seriesColor for the Y view, y1SeriesColor for the Y1 view.
        yTooltip = new BandSeriesTooltip(context, seriesInfo, BandSeriesTooltip.Y_SERIES_COLOR_SELECTOR);
        y1Tooltip = new BandSeriesTooltip(context, seriesInfo, BandSeriesTooltip.Y1_SERIES_COLOR_SELECTOR);
    }

    @Override
    public final SeriesInfo getSeriesInfo()
    {
        return seriesInfo;
    }

    @Override
    public final IRenderableSeries getRenderableSeries()
    {
        return seriesInfo.getRenderableSeries();
    }

    @Override
    public void updateTooltip(Action2<View, PointF> updateAction)
    {
        // Each view is placed at its own line's point, xyCoordinate for Y and xy1Coordinate for
        // Y1.
        updateAction.execute(yTooltip, seriesInfo.xyCoordinate);
        updateAction.execute(y1Tooltip, seriesInfo.xy1Coordinate);
    }

    @Override
    public void onDrawTooltipOverlay(Canvas canvas)
    {
        // Uses the three-argument overload so each marker gets its own point and color, rather
        // than the xyCoordinate and seriesColor the single-argument version always takes.
        yTooltip.onDrawTooltipOverlay(canvas, seriesInfo.xyCoordinate, seriesInfo.seriesColor);
        y1Tooltip.onDrawTooltipOverlay(canvas, seriesInfo.xy1Coordinate, seriesInfo.y1SeriesColor);
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean updateAnyway)
    {
        yTooltip.update(hitTestInfo, updateAnyway);
        y1Tooltip.update(hitTestInfo, updateAnyway);
    }

    @Override
    public final void clear()
    {
        seriesInfo.clear();
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        yTooltip.applyThemeProvider(themeProvider);
        y1Tooltip.applyThemeProvider(themeProvider);
    }

    @Override
    public void placeInto(IViewContainer viewContainer)
    {
        yTooltip.placeInto(viewContainer);
        y1Tooltip.placeInto(viewContainer);
    }

    @Override
    public void removeFrom(IViewContainer viewContainer)
    {
        yTooltip.removeFrom(viewContainer);
        y1Tooltip.removeFrom(viewContainer);
    }
}
