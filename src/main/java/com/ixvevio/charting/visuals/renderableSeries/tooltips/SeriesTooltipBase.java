/*
 * Supplies the shared view behavior for single-series tooltips: construction sizes padding, border
 * width and marker radius from display density, and update refreshes the series info and then asks
 * the subclass to rebuild its text and colors. When internalUpdate returns true, the view requests
 * layout and invalidates so the new text is measured and drawn. Positioning is left to the caller
 * through updateTooltip, and a colored circle marks the hit point in onDrawTooltipOverlay.
 * Subclasses style background, border and text by calling setSeriesColor from internalUpdate.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.TooltipBase;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.common.Action2;
import com.ixvevio.drawing.utility.ColorUtil;

/**
 * Provides a base class for SeriesTooltip
 *
 */
public abstract class SeriesTooltipBase<T extends SeriesInfo> extends TooltipBase implements ISeriesTooltip
{    
    private final T seriesInfo;
    /**
     * Read once from the series info at construction; serves getRenderableSeries and the
     * vertical-chart check when drawing the marker.
     */
    private final IRenderableSeries targetRenderableSeries;
    /**
     * Installed as the view background; setSeriesColor recolors its fill and stroke in place.
     */
    private final GradientDrawable backgroundDrawable = new GradientDrawable();
    private final Paint overlayPaint = new Paint();

    private final float overlayRadius;
    private final int strokeWidth;
    
    protected SeriesTooltipBase(Context context, T seriesInfo) 
    {
    	super(context);
    	
        this.seriesInfo = seriesInfo;    	
    	this.targetRenderableSeries = seriesInfo.renderableSeries;
        
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts dp to pixels; for example, at density 2 the 5 dp marker radius is 10 px and the
        // 3 dp padding below rounds to 6 px.
        this.overlayRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        
        final int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics));
        this.setPadding(padding, padding, padding, padding);
        
        this.strokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics));
        
        this.setBackground(backgroundDrawable);
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean updateAnyway)
    {
        // The info is refreshed before internalUpdate so the subclass formats current values.
        seriesInfo.update(hitTestInfo, updateAnyway);
        if(internalUpdate(seriesInfo))
        {
            this.requestLayout();
            this.invalidate();
        }
    }

    @Override
    public final IRenderableSeries getRenderableSeries() {
    	return targetRenderableSeries;
    }

    @Override
    public final SeriesInfo getSeriesInfo() {
        return seriesInfo;
    }

	@Override
	public void clear()
    {
        seriesInfo.clear();
	}

	@Override
	public void applyThemeProvider(IThemeProvider themeProvider) {
	}
	
    protected final void setSeriesColor(int seriesColor)
    {
        // The fill is derived from the series color with ColorUtil.argb and a 0.7 factor, while
        // the border uses the series color unchanged at strokeWidth pixels.
        final int backgroundColor = ColorUtil.argb(seriesColor, 0.7f);
        this.backgroundDrawable.setColor(backgroundColor);
        this.backgroundDrawable.setStroke(strokeWidth, seriesColor);

        final int textColor = ColorUtil.getInvertedColor(seriesInfo.seriesColor);
        this.setTextColor(textColor);
    }

    @Override
    public void updateTooltip(Action2<View, PointF> updateAction)
    {
        updateAction.execute(this, seriesInfo.xyCoordinate);
    }

    @Override
    public final void onDrawTooltipOverlay(Canvas canvas)
    {
        onDrawTooltipOverlay(canvas, seriesInfo.xyCoordinate, seriesInfo.seriesColor);
    }

    /**
     * Overload that lets a caller pick the point and color, as the band rollover tooltip does for
     * its Y1 marker; the radius is always overlayRadius.
     */
    public void onDrawTooltipOverlay(Canvas canvas, PointF xyCoordinate, int seriesColor)
    {
        final PointF point = new PointF();
        final boolean isVerticalChart = targetRenderableSeries.getCurrentRenderPassData().isVerticalChart();

        // vertical charts swap the x and y screen coordinates
        if(isVerticalChart)
        {
            point.set(xyCoordinate.y, xyCoordinate.x);
        }
        else
        {
            point.set(xyCoordinate.x, xyCoordinate.y);
        }

        overlayPaint.setColor(seriesColor);
        canvas.drawCircle(point.x, point.y, overlayRadius, overlayPaint);
    }

    /**
     * Rebuilds text and colors from the freshly updated info; returning true makes update request
     * layout and redraw, while false skips both.
     */
    protected abstract boolean internalUpdate(T seriesInfo);
}
