/*
 * Shows rollover tooltips for each series at one or more vertical slices, each fixed at an x
 * coordinate. Every Slice keeps its own projection of the observed series into tooltips.
 * updateSlices hit-tests each slice's column, places the tooltips that hit into a full-size
 * SliceOverlay through ViewPlacer, and redraws the overlay. The overlay's onDraw also draws the
 * extra graphics of in-bounds tooltips. attachTo creates the overlay; updates run only while
 * attached and enabled, and onEndUpdate and clear take every slice tooltip off the overlay.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.observable.ProjectionCollection;
import com.ixvevio.core.utility.Guard;

import java.util.concurrent.locks.Lock;

public abstract class VerticalSliceBehaviorBase<T extends IChartModifier> extends TooltipBehaviorBase<T> implements Func1<IRenderableSeries, ISeriesTooltip>
{
    /**
     * Unlike TooltipLayout, this shifts children on both axes before the same flip at the right
     * edge and the same bottom-then-top clamp. setWillNotDraw(false) is needed because a ViewGroup
     * otherwise skips onDraw.
     */
    private final class SliceOverlay extends CanvasViewContainer
    {
        public SliceOverlay(Context context)
        {
            super(context);
            setWillNotDraw(false);
        }
        
        @Override
        protected void layoutChildAt(View child, int left, int top, int right, int bottom)
        {
            int childWidth = child.getMeasuredWidth();

            left += CURSOR_XY_OFFSET;
            right += CURSOR_XY_OFFSET;
            top += CURSOR_XY_OFFSET;
            bottom += CURSOR_XY_OFFSET;
            
            if (right > getWidth())
            {
                left -= childWidth + CURSOR_XY_OFFSET * 2;
                right -= childWidth + CURSOR_XY_OFFSET * 2;
            }

            int h = getHeight();
            if (bottom > h)
            {
                int shift = bottom - h;

                top -= shift;
                bottom -= shift;
            }

            if (top < 0)
            {
                int shift = -top;

                top += shift;
                bottom += shift;
            }

            super.layoutChildAt(child, left, top, right, bottom);
        }
        
        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            
            // Slices can exist while detached; nothing is drawn then.
            if (VerticalSliceBehaviorBase.this.isAttached())
            {
                for (Slice slice : slices)
                {
                    ProjectionCollection<ISeriesTooltip, IRenderableSeries> sliceTooltips = slice.sliceTooltips;

                    for (int k = 0; k < sliceTooltips.size(); ++k)
                    {
                        ISeriesTooltip tooltip = sliceTooltips.get(k);

                        // Tooltips that missed, or lie outside the data, draw no overlay graphics.
                        if (tooltip.getSeriesInfo().isWithinDataBounds)
                        {
                            tooltip.onDrawTooltipOverlay(canvas);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * One vertical slice: its x coordinate, its own tooltip projection and its own hit-test
     * buffer.
     */
    public class Slice implements IThemeable
    {
        /**
         * Starts at 0. If it is set to NaN, updateSlice skips hit testing and leaves the tooltips
         * as they are.
         */
        private float coordToSlice;
        /**
         * Its source is set in onObservableSeriesDrasticallyChanged for the slices present at that
         * moment, and in updateSlice for slices added later.
         */
        private final ProjectionCollection<ISeriesTooltip, IRenderableSeries> sliceTooltips = new ProjectionCollection<ISeriesTooltip, IRenderableSeries>(VerticalSliceBehaviorBase.this);
        private ObservableCollection<IRenderableSeries> sourceSeries;

        /**
         * Tracking the bound collection lets updateSlice rebind only when the observed series has
         * changed, not on every update.
         */
        private void setSourceSeries(ObservableCollection<IRenderableSeries> series)
        {
            sourceSeries = series;
            sliceTooltips.setSourceCollection(series);
        }
        
        /**
         * Per-slice buffer, so slices do not overwrite each other's results.
         */
        private final HitTestInfo hitTestInfo = new HitTestInfo();
        
        public void setCoordToSlice(float value)
        {
            coordToSlice = value;
        }        
        
        public final void updateSlice()
        {
            ObservableCollection<IRenderableSeries> observableSeries = getObservableSeries();
            if (sourceSeries != observableSeries)
            {
                setSourceSeries(observableSeries);
            }

            if (!Float.isNaN(coordToSlice))
            {
                for (ISeriesTooltip tooltip : sliceTooltips)
                {
                    IRenderableSeries rs = tooltip.getRenderableSeries();

                    if (isSeriesValid(rs))
                    {
                        Lock readLock = rs.getCurrentRenderPassData().getLock().readLock();
                        readLock.lock();
                        try
                        {
                            // The same coordinate is passed twice, so the test covers a single x
                            // position.
                            rs.verticalSliceHitTest(hitTestInfo, coordToSlice, coordToSlice);

                            if (isHitPointValid(hitTestInfo))
                            {
                                // Interpolation is always on here, whatever getUseInterpolation
                                // returns.
                                tooltip.update(hitTestInfo, true);
                                tooltip.placeInto(sliceOverlay);
                                tooltip.updateTooltip(viewPlacer);
                                // Skips the clear and remove below; the finally block still
                                // releases the lock.
                                continue;
                            }
                        }
                        finally
                        {
                            readLock.unlock();
                        }
                    }

                    // Reached for invalid series and for points outside the data.
                    tooltip.clear();
                    tooltip.removeFrom(sliceOverlay);
                }
            }
        }

        /**
         * Empties and detaches this slice's tooltips but keeps the slice and its projection for
         * the next gesture.
         */
        public void remove()
        {
            for (ISeriesTooltip tooltip : sliceTooltips)
            {
                tooltip.clear();
                tooltip.removeFrom(sliceOverlay);
            }
        }
        
        @Override
        public void applyThemeProvider(IThemeProvider themeProvider)
        {
            for (ISeriesTooltip tooltip : sliceTooltips)
            {
                tooltip.applyThemeProvider(themeProvider);
            }
        }
    }
    
    /**
     * Public and changeable by callers. Each update processes the slices present at that moment.
     */
    public final ObservableCollection<Slice> slices = new ObservableCollection<Slice>();
    private SliceOverlay sliceOverlay;
    private CanvasLayout.LayoutParams overlayParams = new CanvasLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Shared by all slices; each tooltip uses it to position its views on the overlay.
     */
    private final ViewPlacer viewPlacer = new ViewPlacer();
    
    protected VerticalSliceBehaviorBase(Class<T> modifierType)
    {
        super(modifierType);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);
        
        for (Slice slice : slices)
            slice.applyThemeProvider(themeProvider);
    }

    @Override
    public void onBeginUpdate(PointF pt)
    {
        super.onBeginUpdate(pt);
        // The base class's setup runs first, then every slice is hit-tested at the start of the
        // gesture.
        updateSlices();
    }

    private void updateSlices()
    {
        if (isAttached() && getIsEnabled())
        {
            for (Slice slice : slices)
            {
                slice.updateSlice();
            }
            
            sliceOverlay.invalidate();
        }
    }
    
    @Override
    public void onUpdate(PointF pt)
    {
        super.onUpdate(pt);
        updateSlices();
    }

    @Override
    public void onEndUpdate(PointF pt)
    {
        super.onEndUpdate(pt);
        removeSlices();
    }

    @Override
    public void clear()
    {
        super.clear();
        removeSlices();
    }    
    
    private void removeSlices()
    {
        for (Slice slice : slices)
            slice.remove();
    }
    
    /**
     * Only slices present now are rebound; slices added later bind on their first updateSlice.
     */
    @Override
    protected void onObservableSeriesDrasticallyChanged()
    {
        ObservableCollection<IRenderableSeries> observableSeries = getObservableSeries();
        
        for (Slice slice : slices)
            slice.setSourceSeries(observableSeries);
    }
    
    @Override
    public void detach()
    {
        // The overlay is removed while modifier is still used to reach the surface, before the
        // base detach.
        modifier.getModifierSurface().safeRemove(sliceOverlay);
        super.detach();
        sliceOverlay = null;
    }

    @Override
    public void attachTo(IChartModifier parentSurface)
    {
        super.attachTo(parentSurface);
        // The overlay's Context comes from the modifier's parent surface.
        sliceOverlay = new SliceOverlay(parentSurface.getParentSurface().getContext());
        parentSurface.getModifierSurface().safeAdd(sliceOverlay, overlayParams);
    }
    
    /**
     * Slices use the series' rollover tooltips, not the tooltips the base class maps to.
     */
    @Override
    public ISeriesTooltip func(IRenderableSeries arg)
    {
        return arg.getSeriesInfoProvider().getRolloverTooltip();
    }

    /**
     * No isHit is required, so any non-empty result within the data bounds at the slice's x
     * counts.
     */
    @Override
    protected boolean isHitPointValid(HitTestInfo hitTestInfo)
    {
        return !hitTestInfo.isEmpty() && 
               hitTestInfo.isWithinDataBounds;
    }
    
    /**
     * Callback given to each tooltip's updateTooltip; it moves a tooltip view to a point on the
     * overlay.
     */
    private static final class ViewPlacer implements Action2<View, PointF>
    {
        @Override
        public void execute(View view, PointF point)
        {
            place(view, point);
        }
        
        public void place(View view, PointF point)
        {
            CanvasLayout.LayoutParams params = Guard.as(view.getLayoutParams(), CanvasLayout.LayoutParams.class);
            
            // On first placement the view gets new WRAP_CONTENT params. setLayoutParams itself
            // requests a layout, so only the reuse branch calls requestLayout.
            if (params == null)
            {
                params = new CanvasLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                applyPosition(point, params);
                view.setLayoutParams(params);
            }
            else
            {
                applyPosition(point, params);
                view.requestLayout();
                view.invalidate();
            }
        }

        protected void applyPosition(PointF point, CanvasLayout.LayoutParams params)
        {
            // The cast truncates toward zero, so 12.7 becomes 12.
            params.setLeft((int) point.x);
            params.setTop((int) point.y);
        }
    }
}
