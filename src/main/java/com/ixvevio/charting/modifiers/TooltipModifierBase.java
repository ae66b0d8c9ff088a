/*
 * Adapts a tooltip behavior to a chart surface: the modifier owns one behavior object and forwards
 * settings, theme, lifecycle and touch input to it. Changes to interpolation and source mode are
 * passed to the behavior as their properties report them. The show flag decides both whether the
 * behavior is enabled and whether it is given the surface's renderable series. attachTo must run
 * before the series can be bound, because getObservableSeries reads the parent surface. Master and
 * slave touch events both drive the same begin, update and end calls.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.TooltipBehaviorBase;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.observable.ObservableCollection;

public abstract class TooltipModifierBase extends MasterSlaveTouchModifierBase {

    /**
     * Every property listener, handler and lifecycle method here uses this behavior; the subclass
     * constructor supplies it and it is never replaced.
     */
    protected final TooltipBehaviorBase<?> tooltipBehavior;

    protected final SmartPropertyBoolean useInterpolation = new SmartPropertyBoolean(
            new SmartPropertyBoolean.IPropertyChangeListener() {
                @Override
                public void onPropertyChanged(boolean oldValue, boolean newValue) {
                    tooltipBehavior.setUseInterpolation(newValue);
                }
            }, false);

    private final SmartProperty<SourceMode> sourceModeProperty = new SmartProperty<SourceMode>(
            new SmartProperty.IPropertyChangeListener() {
                @Override
                public void onPropertyChanged(Object oldValue, Object newValue) {
                    tooltipBehavior.setSourceMode((SourceMode) newValue);
                }
            }, SourceMode.AllSeries);

    /**
     * While the modifier is unattached, a change is only stored; attachTo later reads the stored
     * value to decide whether the behavior starts enabled.
     */
    protected final SmartPropertyBoolean showTooltip = new SmartPropertyBoolean(
            new SmartPropertyBoolean.IPropertyChangeListener() {
                @Override
                public void onPropertyChanged(boolean oldValue, boolean newValue) {
                    if (isAttached()) {
                        tooltipBehavior.setIsEnabled(newValue);
                    }
                }
            }, true);

    protected TooltipModifierBase(final TooltipBehaviorBase<?> tooltipBehavior) {
        this.tooltipBehavior = tooltipBehavior;
    }

    public final boolean getUseInterpolation() {
        return useInterpolation.getValue();
    }

    public final void setUseInterpolation(final boolean useInterpolation) {
        this.useInterpolation.setStrongValue(useInterpolation);
    }

    public final SourceMode getSourceMode() {
        return sourceModeProperty.getValue();
    }

    public final void setSourceMode(final SourceMode value) {
        this.sourceModeProperty.setStrongValue(value);
    }

    public final boolean getShowTooltip() {
        return showTooltip.getValue();
    }

    public final void setShowTooltip(final boolean showTooltip) {
        this.showTooltip.setStrongValue(showTooltip);
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged(final IIxveVioSurface owner) {
        super.onRenderableSeriesDrasticallyChanged(owner);
        updateObservableSeries();
    }

    /**
     * The binding is cleared first, so a hidden tooltip leaves the behavior with no series at all;
     * it is rebound only when tooltips are shown.
     */
    private void updateObservableSeries() {
        tooltipBehavior.setObservableSeries(null);
        if (showTooltip.getValue()) {
            tooltipBehavior.setObservableSeries(getObservableSeries());
        }
    }

    /**
     * Subclasses can override this source of series to observe; it reads the parent surface, so it
     * is only valid while attached.
     */
    protected ObservableCollection<IRenderableSeries> getObservableSeries() {
        return getParentSurface().getRenderableSeries();
    }

    /**
     * The base attach runs first, so the parent surface exists before the behavior is attached
     * with its enabled state and the series are bound.
     */
    @Override
    public void attachTo(final IIxveVioSurface scs) {
        super.attachTo(scs);

        ModifierBehavior.attachTo(tooltipBehavior, this, showTooltip.getValue());
        updateObservableSeries();
    }

    /**
     * Reverses attachTo: the series binding is dropped and the behavior detached while the
     * modifier still holds its surface.
     */
    @Override
    public void detach() {
        tooltipBehavior.setObservableSeries(null);
        tooltipBehavior.detach();
        super.detach();
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        tooltipBehavior.applyThemeProvider(themeProvider);
    }

    @Override
    protected void handleMasterTouchDownEvent(final PointF source) {
        tooltipBehavior.onBeginUpdate(source);
    }

    @Override
    protected void handleMasterTouchMoveEvent(final PointF source) {
        tooltipBehavior.onUpdate(source);
    }

    @Override
    protected void handleMasterTouchUpEvent(final PointF source) {
        tooltipBehavior.onEndUpdate(source);
    }

    /**
     * Slave events take the same path as master events, so both kinds move the tooltip through the
     * same begin, update and end sequence.
     */
    @Override
    protected void handleSlaveTouchUpEvent(PointF source) {
        tooltipBehavior.onEndUpdate(source);
    }

    @Override
    protected void handleSlaveTouchMoveEvent(PointF source) {
        tooltipBehavior.onUpdate(source);
    }

    @Override
    protected void handleSlaveTouchDownEvent(PointF source) {
        tooltipBehavior.onBeginUpdate(source);
    }

    @Override
    protected void clearAll() {
        tooltipBehavior.clear();
    }
}
