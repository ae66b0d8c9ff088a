/*
 * Shows one floating tooltip box near the touch point and fills it with the tooltips of the series
 * that a hit test at that point finds. The tooltips collection maps each observed series to its
 * tooltip through the base class's func. Its observer moves those tooltips in and out of the box
 * whenever the projection changes. attachTo must run first: it creates the full-size TooltipLayout
 * overlay and the Tooltip box. onBeginUpdate and onUpdate then hit-test, fill and position the
 * box, and onEndUpdate and clear empty it and take it off the overlay.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.TooltipPosition;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.charting.visuals.layout.LinearViewContainer;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.observable.ProjectionCollection;

import java.util.concurrent.locks.Lock;

public class TooltipBehavior<T extends IChartModifier> extends TooltipBehaviorBase<T>
{
    /**
     * Padding in pixels on all four sides of the Tooltip box, between its edge and the series
     * tooltips it stacks.
     */
    private static final int TOOLTIP_MARGIN = 4;
    
    /**
     * Full-size overlay that places its one child beside the anchor point and keeps the child
     * inside its own bounds.
     */
    protected static class TooltipLayout extends CanvasViewContainer
    {
        public TooltipLayout(Context context)
        {
            super(context);
        }

        @Override
        protected void layoutChildAt(View child, int left, int top, int right, int bottom)
        {
            // Example: the anchor left is 150, the child is 80 wide and the layout is 200 wide.
            // The offset gives left 156 and right 236. That overflows, so both edges drop by 80 +
            // 12: left 64 and right 144, which puts the child 6 px to the left of the anchor.
            int childWidth = child.getMeasuredWidth();

            left += CURSOR_XY_OFFSET;
            right += CURSOR_XY_OFFSET;
            
            if (right > getWidth())
            {
                left -= childWidth + CURSOR_XY_OFFSET * 2;
                right -= childWidth + CURSOR_XY_OFFSET * 2;
            }

            // The bottom is clamped first and the top second, so when the child is taller than the
            // layout, its top edge stays visible and its bottom is cut off.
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
    }
    
    /**
     * Vertical stack that holds the tooltips of all series hit at the current point.
     */
    protected static class Tooltip extends LinearViewContainer implements IThemeable
    {
        public Tooltip(Context context)
        {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setPadding(TOOLTIP_MARGIN, TOOLTIP_MARGIN, TOOLTIP_MARGIN, TOOLTIP_MARGIN);
        }

        @Override
        public void applyThemeProvider(IThemeProvider themeProvider)
        {
        }
    }
    
    /**
     * Reused for every series in updateTooltip; each hit test overwrites it before it is checked.
     */
    private final HitTestInfo hitTestInfo = new HitTestInfo();
    /**
     * Set on the box in attachTo and changed in place by updateTooltipPosition, so a new position
     * takes effect at the box's next layout pass.
     */
    private CanvasLayout.LayoutParams tooltipParams = new CanvasLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private CanvasLayout.LayoutParams layoutParams = new CanvasLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private TooltipLayout tooltipLayout;
    private Tooltip tooltip;
    
    /**
     * Projects the observed series into their tooltips, using this behavior as the mapping
     * function. Its source is replaced in onObservableSeriesDrasticallyChanged.
     */
    private final ProjectionCollection<ISeriesTooltip, IRenderableSeries> tooltips = 
            new ProjectionCollection<ISeriesTooltip, IRenderableSeries>(this);
    private TooltipPosition tooltipPosition = TooltipPosition.TopRight;
    
    public TooltipBehavior(Class<T> modifierType)
    {
        super(modifierType);
        // Keeps the box's children in step with the projection. Removed projections leave the box,
        // added ones are placed into it, and a relayout follows. The observer writes into the box
        // that attachTo creates.
        tooltips.addObserver(new ICollectionObserver<ISeriesTooltip>()
        {
            @Override
            public void onCollectionChanged(ObservableCollection<ISeriesTooltip> sender, CollectionChangedEventArgs<ISeriesTooltip> args) throws Exception
            {
                for (ISeriesTooltip tooltip : args.getOldItems())
                {
                    tooltip.removeFrom(TooltipBehavior.this.tooltip);
                }
                
                for (ISeriesTooltip tooltip : args.getNewItems())
                {
                    tooltip.placeInto(TooltipBehavior.this.tooltip);
                }
                
                TooltipBehavior.this.tooltip.requestLayout();
                TooltipBehavior.this.tooltip.invalidate();
            }
        });
    }
    
    public TooltipPosition getTooltipPosition()
    {
        return tooltipPosition;
    }
    
    public void setTooltipPosition(TooltipPosition value)
    {
        tooltipPosition = value;
    }
    
    @Override
    protected void onObservableSeriesDrasticallyChanged()
    {
        // Replacing the source rebuilds the projection and fires the observer registered in the
        // constructor.
        tooltips.setSourceCollection(getObservableSeries());
    }

    @Override
    public void attachTo(IChartModifier parentSurface)
    {
        super.attachTo(parentSurface);
        
        final Context context = parentSurface.getContext();
        IChartModifierSurface modifierSurface = parentSurface.getModifierSurface();

        // The overlay joins the modifier surface at once with MATCH_PARENT params, but the box is
        // added to the overlay only when some series is hit.
        tooltipLayout = createTooltipLayout(context);
        tooltip = createTooltip(context);
        
        modifierSurface.safeAdd(tooltipLayout, layoutParams);
        tooltip.setLayoutParams(tooltipParams);
    }

    protected TooltipLayout createTooltipLayout(Context context)
    {
        return new TooltipLayout(context);
    }
    
    protected Tooltip createTooltip(Context context)
    {
        return new Tooltip(context);
    }

    @Override
    public void detach()
    {
        // Both views are removed while modifier is still used to reach the surface, before the
        // base detach runs; the fields are nulled last.
        removeTooltipFromLayout();
        modifier.getModifierSurface().safeRemove(tooltipLayout);
        super.detach();
        tooltipLayout = null;
        tooltip = null;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);
        
        // The box exists only while attached, so the theme is passed to it only then.
        if(isAttached())
        {
            tooltip.applyThemeProvider(themeProvider);
        }
    }
    
    private void addTooltipToLayout()
    {
        tooltipLayout.safeAdd(tooltip);
    }
    
    private void removeTooltipFromLayout()
    {
        tooltipLayout.safeRemove(tooltip);
    }
    
    @Override
    public void onBeginUpdate(PointF pt)
    {
        super.onBeginUpdate(pt);
        // Runs a full update at once, so the tooltip shows at the first touch point and not only
        // after movement.
        onUpdate(pt);
    }

    @Override
    public void onUpdate(PointF pt)
    {
        super.onUpdate(pt);
        
        if(isAttached() && getIsEnabled()) 
        {
            // Contents are rebuilt first and the position second; the relayout below then applies
            // both.
            updateTooltip(pt.x, pt.y);
            updateTooltipPosition(pt);
    
            tooltip.requestLayout();
            tooltip.invalidate();
        }
    }
    
    private void updateTooltipPosition(PointF pt)
    {
        // alignment flags: horizontal 0 = right of point, 2 = left; vertical 8 = above point, 0 = below
        int horGravity = 2;
        // These starting values match TopLeft and stay in place when tooltipPosition is none of
        // the four cases.
        int verGravity = 8; 

        switch (tooltipPosition)
        {
        case BottomLeft:
            verGravity = 0;
            horGravity = 2;
            break;
        case BottomRight:
            verGravity = 0;
            horGravity = 0;
            break;
        case TopLeft:
            verGravity = 8;
            horGravity = 2;
            break;
        case TopRight:
            verGravity = 8;
            horGravity = 0;
            break;
        }
        
        tooltipParams.setLeftWithAlignment((int)pt.x, horGravity);
        tooltipParams.setTopWithAlignment((int)pt.y, verGravity);
    }

    @Override
    public void onEndUpdate(PointF pt)
    {
        super.onEndUpdate(pt);
        // A finished gesture empties the tooltips and hides the box.
        clearTooltips();
    }

    @Override
    public void clear()
    {
        super.clear();
        clearTooltips();
    }

    private void clearTooltips()
    {
        // Each series tooltip is cleared, but it stays inside the box; only the box leaves the
        // overlay.
        for (ISeriesTooltip tooltip : tooltips)
            tooltip.clear();
        
        removeTooltipFromLayout();
    }

    /**
     * Default hit test at the touch point. Subclasses can pass a different hit test to the final
     * overload.
     */
    protected void updateTooltip(final float xCoord, final float yCoord)
    {
        updateTooltip(new Action2<IRenderableSeries, HitTestInfo>()
        {
            @Override
            public void execute(IRenderableSeries renderableSeries, HitTestInfo hitTestInfoResult)
            {
                renderableSeries.hitTest(hitTestInfoResult, xCoord, yCoord);
            }
        });
    }
    
    /**
     * For each projected tooltip, a series that passes isSeriesValid is hit-tested under its
     * render-pass read lock. A valid hit places and updates the tooltip; any other outcome removes
     * and clears it. The box is shown if at least one series was hit, and it is removed when there
     * are no tooltips at all.
     */
    protected final void updateTooltip(Action2<IRenderableSeries, HitTestInfo> hitTestMethod)
    {
        if (!tooltips.isEmpty())
        {
            tooltip.clear();

            boolean isHitPointValid = false;

            final int rsCount = tooltips.size();

            for (int i = 0; i < rsCount; i++)
            {
                ISeriesTooltip singleSliceTooltip = tooltips.get(i);
                IRenderableSeries rs = singleSliceTooltip.getRenderableSeries();

                boolean isHitPointValidForSeries = false;

                if (isSeriesValid(rs))
                {
                    // The read lock is held while the hit test reads the current render pass data.
                    // The finally block releases it even if the hit test or the update throws.
                    Lock readLock = rs.getCurrentRenderPassData().getLock().readLock();
                    readLock.lock();
                    try
                    {
                        hitTestMethod.execute(rs, hitTestInfo);
                        
                        if (isHitPointValid(hitTestInfo))
                        {
                            singleSliceTooltip.placeInto(tooltip);
                            // Interpolation follows the flag set on the base class.
                            singleSliceTooltip.update(hitTestInfo, getUseInterpolation());

                            isHitPointValidForSeries = true;
                            isHitPointValid = true;
                        }
                    }
                    finally
                    {
                        readLock.unlock();
                    }
                }

                // Reached both for series that fail isSeriesValid and for series whose hit test
                // missed.
                if (!isHitPointValidForSeries)
                {
                    singleSliceTooltip.removeFrom(tooltip);
                    singleSliceTooltip.clear();
                }
            }

            // A single hit anywhere is enough to keep the box on the overlay.
            if (isHitPointValid)
                addTooltipToLayout();
            else
                removeTooltipFromLayout();
        }
        else
            removeTooltipFromLayout();
    }
}
