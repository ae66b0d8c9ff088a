/*
 * Keeps one tooltip per X and Y axis in step with the observable axis collections and drives those
 * tooltips through a touch gesture. Each ProjectionCollection maps its source axes to tooltips
 * through func, which takes the axis's own tooltip and themes it from the parent surface's theme.
 * onBeginUpdate and onUpdate pass the point to the subclass's per-axis update hooks while the
 * behavior is attached and enabled. onEndUpdate and clear take every tooltip off its axis modifier
 * surface, and a theme change is reapplied to all current tooltips.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisTooltip;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.observable.ProjectionCollection;

public abstract class AxisTooltipsBehaviorBase<T extends IChartModifier> extends ModifierBehavior<T> implements Func1<IAxis, IAxisTooltip> {

    private ObservableCollection<IAxis> observableYAxes;
    private ObservableCollection<IAxis> observableXAxes;

    /**
     * Both projections use this object as their mapping function, so each axis in a source
     * collection gets its tooltip through func.
     */
    private final ProjectionCollection<IAxisTooltip, IAxis> xTooltips = new ProjectionCollection<IAxisTooltip, IAxis>(this);
    private final ProjectionCollection<IAxisTooltip, IAxis> yTooltips = new ProjectionCollection<IAxisTooltip, IAxis>(this);

    protected AxisTooltipsBehaviorBase(Class<T> cls) {
        super(cls);
    }

    public final ObservableCollection<IAxis> getObservableXAxes() {
        return observableXAxes;
    }

    /**
     * Setting the same collection again does nothing; a different one replaces the projection's
     * source. The Y setter works the same way.
     */
    public final void setObservableXAxes(ObservableCollection<IAxis> axes) {
        if (observableXAxes != axes) {
            observableXAxes = axes;
            xTooltips.setSourceCollection(axes);
        }
    }

    public final ObservableCollection<IAxis> getObservableYAxes() {
        return observableYAxes;
    }

    public final void setObservableYAxes(ObservableCollection<IAxis> axes) {
        if (observableYAxes != axes) {
            observableYAxes = axes;
            yTooltips.setSourceCollection(axes);
        }
    }

    @Override
    public IAxisTooltip func(IAxis axis) {
        final IAxisTooltip tooltip = axis.getAxisTooltip();

        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(axis.getParentSurface().getTheme());
        applyThemeProvider(themeProvider, tooltip);

        return tooltip;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        for (IAxisTooltip tooltip : xTooltips) {
            applyThemeProvider(themeProvider, tooltip);
        }
        for (IAxisTooltip tooltip : yTooltips) {
            applyThemeProvider(themeProvider, tooltip);
        }
    }

    /**
     * Subclasses can override this per-tooltip step; the background resource comes from the
     * provider's axis tooltip background.
     */
    protected void applyThemeProvider(IThemeProvider themeProvider, IAxisTooltip tooltip) {
        tooltip.applyThemeProvider(themeProvider);
        tooltip.setBackgroundResource(themeProvider.getAxisTooltipBackground());
    }

    @Override
    public void onBeginUpdate(PointF point) {
        super.onBeginUpdate(point);
        updateTooltips(point);
    }

    @Override
    public void onUpdate(PointF point) {
        super.onUpdate(point);
        updateTooltips(point);
    }

    private void updateTooltips(PointF point) {
        // Before attach or while disabled nothing moves and tooltips keep their last state; X
        // tooltips are updated before Y ones.
        if (isAttached() && getIsEnabled()) {
            for (IAxisTooltip tooltip : xTooltips) {
                updateXAxisTooltip(tooltip, point);
            }

            for (IAxisTooltip tooltip : yTooltips) {
                updateYAxisTooltip(tooltip, point);
            }
        }
    }

    protected abstract void updateXAxisTooltip(IAxisTooltip tooltip, PointF point);

    protected abstract void updateYAxisTooltip(IAxisTooltip tooltip, PointF point);

    @Override
    public void onEndUpdate(PointF point) {
        super.onEndUpdate(point);
        removeTooltips();
    }

    @Override
    public void clear() {
        super.clear();
        removeTooltips();
    }

    /**
     * Removal ignores the enabled flag, so tooltips are still taken down at gesture end or on
     * clear after the behavior is disabled.
     */
    private void removeTooltips() {
        for (IAxisTooltip tooltip : xTooltips) {
            tryRemoveTooltip(tooltip);
        }
        for (IAxisTooltip tooltip : yTooltips) {
            tryRemoveTooltip(tooltip);
        }
    }

    /**
     * Both helpers find the target modifier surface through the tooltip's own axis.
     */
    protected static void tryAddTooltip(IAxisTooltip tooltip) {
        tooltip.placeInto(tooltip.getAxis().getAxisModifierSurface());
    }

    protected static void tryRemoveTooltip(IAxisTooltip tooltip) {
        tooltip.removeFrom(tooltip.getAxis().getAxisModifierSurface());
    }
}
