/*
 * Adds a second behavior to the series tooltip modifier; it draws labels on the X and Y axes and
 * runs alongside the inherited one. Each lifecycle, theme, clear and touch override calls the base
 * class first and then repeats the step on the axis behavior, so series tooltips update before
 * axis labels. The showAxisLabels flag both enables the axis behavior and decides whether it is
 * bound to the surface's X and Y axis collections. Those collections are rebound whenever the
 * surface reports a drastic change to its axes.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehaviorBase;
import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.TooltipBehaviorBase;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.observable.ObservableCollection;

/**
 * Base class for tooltip modifiers which, in addition to the series tooltips,
 * show tooltip labels on the X and Y axes.
 */
public abstract class TooltipModifierWithAxisLabelsBase extends TooltipModifierBase {

    /**
     * A plain field rather than a smart property, so all of its change handling is done in
     * setShowAxisLabels.
     */
    private boolean showAxisLabels = true;

    private final AxisTooltipsBehaviorBase<?> axisTooltipsBehavior;

    protected TooltipModifierWithAxisLabelsBase(final TooltipBehaviorBase<?> tooltipBehavior,
            AxisTooltipsBehaviorBase<?> axisTooltipsBehavior) {
        super(tooltipBehavior);
        this.axisTooltipsBehavior = axisTooltipsBehavior;
    }

    /**
     * Gets whether axis tooltip labels are shown.
     *
     * @return Whether axis labels are shown.
     */
    public final boolean getShowAxisLabels() {
        return showAxisLabels;
    }

    /**
     * Sets whether axis tooltip labels are shown.
     *
     * @param showAxisLabels Whether axis labels are shown.
     */
    public final void setShowAxisLabels(final boolean showAxisLabels) {
        // A repeated value is ignored. While unattached, only the field changes, and attachTo
        // applies it when the axis behavior is attached.
        if (this.showAxisLabels != showAxisLabels) {
            this.showAxisLabels = showAxisLabels;
            if (isAttached()) {
                axisTooltipsBehavior.setIsEnabled(showAxisLabels);
            }
        }
    }

    @Override
    public void onXAxesDrasticallyChanged(final IIxveVioSurface owner) {
        super.onXAxesDrasticallyChanged(owner);
        updateObservableSeries();
    }

    /**
     * Rebinds the axis behavior to the X axes: the binding is cleared first and restored only when
     * axis labels are shown.
     */
    private void updateObservableSeries() {
        axisTooltipsBehavior.setObservableXAxes(null);
        if (showAxisLabels) {
            axisTooltipsBehavior.setObservableXAxes(getXAxesWithOverlays());
        }
    }

    /**
     * Subclasses can override this hook; by default it returns the parent surface's X axes, so it
     * is only valid while attached.
     */
    protected ObservableCollection<IAxis> getXAxesWithOverlays() {
        return getParentSurface().getXAxes();
    }

    @Override
    public void onYAxesDrasticallyChanged(final IIxveVioSurface owner) {
        super.onYAxesDrasticallyChanged(owner);
        updateObservableYAxes();
    }

    /**
     * Applies the same clear-then-rebind rule to the Y axes, so hidden labels leave the behavior
     * with no Y axes.
     */
    private void updateObservableYAxes() {
        axisTooltipsBehavior.setObservableYAxes(null);
        if (showAxisLabels) {
            axisTooltipsBehavior.setObservableYAxes(getYAxesWithOverlays());
        }
    }

    protected ObservableCollection<IAxis> getYAxesWithOverlays() {
        return getParentSurface().getYAxes();
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        axisTooltipsBehavior.applyThemeProvider(themeProvider);
    }

    @Override
    public void attachTo(final IIxveVioSurface scs) {
        // The base attach runs first, attaching the tooltip behavior and binding the series. The
        // axis behavior is then attached with its enabled state taken from showAxisLabels.
        super.attachTo(scs);

        ModifierBehavior.attachTo(axisTooltipsBehavior, this, showAxisLabels);
        updateAxisObservables();
    }

    /**
     * Binds both axis collections; it is called only after attaching because both getters read the
     * parent surface.
     */
    private void updateAxisObservables() {
        updateObservableSeries();
        updateObservableYAxes();
    }

    @Override
    public void detach() {
        // The axis bindings are dropped and the axis behavior is detached before super.detach
        // unbinds and detaches the tooltip behavior.
        axisTooltipsBehavior.setObservableXAxes(null);
        axisTooltipsBehavior.setObservableYAxes(null);
        axisTooltipsBehavior.detach();
        super.detach();
    }

    /**
     * The base handler runs first, so the series tooltip begins before the axis labels; every
     * other touch override keeps this order.
     */
    @Override
    protected void handleMasterTouchDownEvent(final PointF source) {
        super.handleMasterTouchDownEvent(source);
        axisTooltipsBehavior.onBeginUpdate(source);
    }

    @Override
    protected void handleMasterTouchMoveEvent(final PointF source) {
        super.handleMasterTouchMoveEvent(source);
        axisTooltipsBehavior.onUpdate(source);
    }

    @Override
    protected void handleMasterTouchUpEvent(final PointF source) {
        super.handleMasterTouchUpEvent(source);
        axisTooltipsBehavior.onEndUpdate(source);
    }

    @Override
    protected void handleSlaveTouchUpEvent(PointF source) {
        super.handleSlaveTouchUpEvent(source);
        axisTooltipsBehavior.onEndUpdate(source);
    }

    @Override
    protected void handleSlaveTouchMoveEvent(PointF source) {
        super.handleSlaveTouchMoveEvent(source);
        axisTooltipsBehavior.onUpdate(source);
    }

    @Override
    protected void handleSlaveTouchDownEvent(PointF source) {
        super.handleSlaveTouchDownEvent(source);
        axisTooltipsBehavior.onBeginUpdate(source);
    }

    @Override
    protected void clearAll() {
        super.clearAll();
        axisTooltipsBehavior.clear();
    }
}
