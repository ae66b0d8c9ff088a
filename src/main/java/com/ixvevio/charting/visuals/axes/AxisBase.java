/*
 * Holds an axis's placement (alignment, center flag, orientation, X or Y role), its screen
 * rectangle and four pluggable renderer and layout components, and turns them into a coordinate
 * calculator and an interactivity helper. Changes to placement, role, orientation or size rebuild
 * the calculator through recreateCalculator, which refills the shared axisParams object under a
 * write lock. The same changes call invalidateElement, which marks two dirty flags and asks the
 * parent surface to redraw unless updates are suspended. updateAxisMeasurements consumes the
 * provider flag to refresh ticks and labels and measure into the layout state, and update consumes
 * the renderer flag to lay out the renderers. Scroll and zoom edit a clone of the visible range,
 * apply the range limit and animate to it. Hit testing, bounds and view queries go to the axis
 * modifier surface.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IRenderableSeriesArea;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.rangeCalculators.IRangeCalculationHelper;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * AxisBase is the underlying class that defines axis behavior: placement, renderers, layout,
 * coordinate calculation and interactivity (scroll and zoom).
 */
public abstract class AxisBase<T extends Comparable<T>, TAxisParams extends AxisParams> extends AxisCore<T, IIxveVioSurface> implements IAxis {
    /**
     * Id used until setAxisId is called.
     */
    public static final String DEFAULT_AXIS_ID = "DefaultAxisId";

    /**
     * A single instance shared by every axis as the tick label style default.
     */
    public static final AxisTickLabelStyle DEFAULT_AXIS_TICK_LABEL_STYLE = new AxisTickLabelStyle(Gravity.CENTER, 5, 0, 5, 0);

    /**
     * recreateCalculator writes axisParams while holding this lock's write side, and
     * getAxisParamsLock hands the same lock to other code.
     */
    private final ReadWriteLock axisParamsLock = new ReentrantReadWriteLock();
    /**
     * Filled by axisLayoutManager.measure in updateAxisMeasurements and cleared there when the
     * axis is GONE; getAxisLayoutState returns this same instance.
     */
    private final AxisLayoutState axisLayoutState = new AxisLayoutState();

    private String axisId = DEFAULT_AXIS_ID;
    /**
     * Null until attachTo and again after detach; notifyPlacementChanged,
     * calculateAxisViewportDimension and invalidateSurface check it for null.
     */
    private IIxveVioSurface parentSurface;

    // Axis Placement properties
    private boolean xAxis;
    /**
     * Changed only through setAxisAlignment, which reports the old and new values to the surface's
     * layout manager.
     */
    private AxisAlignment axisAlignment = AxisAlignment.Auto;
    private boolean centerAxis = false;
    // 0 is horizontal orientation
    private int orientation = 0;

    /**
     * Supplied by the subclass, bound to this axis in the constructor and registered with the
     * parent surface in attachTo.
     */
    @NonNull
    private final IAxisModifierSurface axisModifierSurface;

    private IRangeCalculationHelper<T> rangeCalculationHelper;

    /**
     * One mutable object reused for every calculator: updateAxisParams overwrites its fields, and
     * getAxisOffset and getAxisViewportDimension read the values left by the last rebuild.
     */
    private final TAxisParams axisParams;
    /**
     * Replaced together with currentInteractivityHelper in recreateCalculator, and the helper is
     * built from this calculator.
     */
    protected ICoordinateCalculator currentCoordinateCalculator;
    protected IAxisInteractivityHelper currentInteractivityHelper;

    /**
     * Starts at 0, which is View.VISIBLE; GONE skips axis layout and clears the measured layout
     * state, while any value other than VISIBLE stops onDraw from drawing the axis and title.
     */
    private int visibility;

    // Renderers and their parts
    private IAxisRenderer axisRenderer;
    private IAxisGridLinesRenderer gridLinesRenderer;
    private IAxisTitleRenderer axisTitleRenderer;
    private IAxisLayoutManager axisLayoutManager;

    // Smart properties
    protected final SmartPropertyBoolean isLabelCullingEnabled = new SmartPropertyBoolean(invalidateElement, true);
    protected final SmartPropertyBoolean autoFitMarginLabels = new SmartPropertyBoolean(invalidateElement, true);
    protected final SmartProperty<AxisTickLabelStyle> axisTickLabelStyle = new SmartProperty<>(invalidateElement, DEFAULT_AXIS_TICK_LABEL_STYLE);
    protected final SmartProperty<AxisTitlePlacement> axisTitlePlacement = new SmartProperty<>(invalidateElement, AxisTitlePlacement.Auto);
    protected final SmartProperty<AxisTitleOrientation> axisTitleOrientation = new SmartProperty<>(invalidateElement, AxisTitleOrientation.Auto);
    protected final SmartPropertyInteger axisTitleGravity = new SmartPropertyInteger(invalidateElement, Gravity.CENTER);
    /**
     * Changing the primary flag pushes the new value as weak values into the minor grid line,
     * major grid line and major band flags while updates are suspended, so invalidateElement only
     * marks the dirty flags and skips the redraw request until the suspender is disposed.
     */
    protected final SmartPropertyBoolean isPrimaryAxis = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            final IUpdateSuspender suspender = suspendUpdates();
            try {
                setGridBandsWeakValue(newValue);
                invalidateElement(true);
            } finally {
                suspender.dispose();
            }
        }
    });

    // Internal state
    protected volatile boolean isRenderersDirty = false;
    /**
     * Set by invalidateElement(true) and cleared only by updateAxisMeasurements after the
     * providers are refreshed.
     */
    protected volatile boolean isProvidersDirty = false;

    /**
     * Screen rectangle from the last changed layoutArea call; its width, height and origin feed
     * the viewport dimension and the offset.
     */
    private final Rect layoutRect = new Rect();

    /**
     * Initializes AxisBase with it's axisModifierSurface
     *
     * @param axisModifierSurface the axis modifier surface. Required.
     */
    protected AxisBase(@NonNull IRange<T> defaultNonZeroRange, @NonNull IAxisModifierSurface axisModifierSurface, TAxisParams axisParams) {
        super(defaultNonZeroRange);

        Guard.notNull(axisModifierSurface, "axisModifierSurface");
        this.axisModifierSurface = axisModifierSurface;
        // init runs before axisParams and the renderers are assigned, so the modifier surface is
        // bound to an axis that is not fully built yet.
        this.axisModifierSurface.init(this);

        this.axisParams = axisParams;

        // Grid lines and bands follow the primary axis flag
        setGridBandsWeakValue(getIsPrimaryAxis());

        // Set renderers
        setAxisRenderer(new DefaultAxisRenderer());
        // Each setter rejects null, attaches the new component and calls invalidateElement(true);
        // parentSurface is still null here, so no redraw is requested.
        setGridLinesRenderer(new DefaultGridLinesRenderer());
        setAxisTitleRenderer(new DefaultAxisTitleRenderer());
        setAxisLayoutManager(new DefaultAxisLayoutManager());
    }

    /**
     * Applies one flag to the minor grid lines, major grid lines and major bands together.
     */
    private void setGridBandsWeakValue(boolean value) {
        drawMinorGridLines.setWeakValue(value);
        drawMajorGridLines.setWeakValue(value);
        drawMajorBands.setWeakValue(value);
    }

    @Override
    public final ReadWriteLock getAxisParamsLock() {
        return axisParamsLock;
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public final boolean getIsPrimaryAxis() {
        return isPrimaryAxis.getValue();
    }

    @Override
    public final void setIsPrimaryAxis(boolean value) {
        isPrimaryAxis.setStrongValue(value);
    }

    /**
     * Sets the alignment of the Axis on the {@link com.ixvevio.charting.visuals.IxveVioSurface}
     *
     * @param value The axis alignment. Default is Auto
     */
    @Override
    public final void setAxisAlignment(@NonNull AxisAlignment value) {
        // An equal value returns without notifying anyone or invalidating.
        if (axisAlignment != value) {
            final AxisAlignment oldAlignment = axisAlignment;

            axisAlignment = value;

            // The center flag is passed unchanged as both old and new, so the layout manager sees
            // only the alignment change.
            notifyPlacementChanged(oldAlignment, centerAxis, axisAlignment, centerAxis);
        }
    }

    /**
     * The layout manager is told first and the calculator rebuilt after it; when detached or
     * without a layout manager the calculator is not rebuilt here, but the components are still
     * notified and the axis invalidated.
     */
    private void notifyPlacementChanged(final AxisAlignment oldAlignment, final boolean oldIsCenter, final AxisAlignment newAlignment, final boolean newIsCenter) {
        if (parentSurface != null) {
            final ILayoutManager layoutManager = parentSurface.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.onAxisPlacementChanged(this, oldAlignment, oldIsCenter, newAlignment, newIsCenter);
                recreateCalculator();
            }
        }

        notifyLayoutChanged();
        invalidateElement(true);
    }

    /**
     * Relies on all three components being non-null, which the constructor's Guard-checked setters
     * provide.
     */
    private void notifyLayoutChanged() {
        axisLayoutManager.onAxisLayoutChanged();
        axisRenderer.onAxisLayoutChanged();
        axisTitleRenderer.onAxisLayoutChanged();
    }

    @Override
    @NonNull
    public final AxisAlignment getAxisAlignment() {
        return axisAlignment;
    }

    @Override
    public final void setIsCenterAxis(boolean value) {
        if (centerAxis != value) {
            centerAxis = value;

            // Only the center flag changed, so the old value is the negation of the new one:
            // calling with true reports oldIsCenter false.
            notifyPlacementChanged(axisAlignment, !value, axisAlignment, value);
        }
    }

    @Override
    public final boolean isCenterAxis() {
        return centerAxis;
    }

    @Override
    public boolean isCategoryAxis() {
        return false;
    }

    /**
     * Sets the axis orientation VERTICAL or HORIZONTAL
     *
     * @param orientation the orientation of the Axis. Use {@link android.widget.LinearLayout#VERTICAL}
     *                    or {@link android.widget.LinearLayout#HORIZONTAL} in the parameter
     */
    @Override
    public final void setOrientation(int orientation) {
        // Unlike alignment, orientation does not go through the surface's layout manager; only the
        // axis components are notified before the calculator is rebuilt.
        if (this.orientation != orientation) {
            this.orientation = orientation;

            notifyLayoutChanged();

            recreateCalculator();
            invalidateElement(true);
        }
    }

    @Override
    public final int getOrientation() {
        return orientation;
    }

    @Override
    public final boolean getIsLabelCullingEnabled() {
        return isLabelCullingEnabled.getValue();
    }

    @Override
    public final void setIsLabelCullingEnabled(boolean value) {
        isLabelCullingEnabled.setStrongValue(value);
    }

    @Override
    public final boolean getAutoFitMarginalLabels() {
        return autoFitMarginLabels.getValue();
    }

    @Override
    public final void setAutoFitMarginalLabels(boolean value) {
        autoFitMarginLabels.setStrongValue(value);
    }

    @Override
    public final AxisTickLabelStyle getAxisTickLabelStyle() {
        return axisTickLabelStyle.getValue();
    }

    @Override
    public final void setAxisTickLabelStyle(AxisTickLabelStyle value) {
        axisTickLabelStyle.setStrongValue(value);
    }

    /**
     * Sets the position of the Axis title
     *
     * @param value the {@link AxisTitlePlacement} for the Axis title.  Default is {@link AxisTitlePlacement#Auto}
     */
    @Override
    public final void setAxisTitlePlacement(@NonNull AxisTitlePlacement value) {
        axisTitlePlacement.setStrongValue(value);
    }

    /**
     * Gets the value that defines where the Axis Title is placed
     *
     * @return the {@link AxisTitlePlacement}
     */
    @Override
    @NonNull
    public final AxisTitlePlacement getAxisTitlePlacement() {
        return axisTitlePlacement.getValue();
    }

    /**
     * Sets the text orientation of the Axis title
     *
     * @param value the {@link AxisTitleOrientation}. Default is {@link AxisTitleOrientation#Auto}
     */
    @Override
    public final void setAxisTitleOrientation(@NonNull AxisTitleOrientation value) {
        axisTitleOrientation.setStrongValue(value);
    }

    /**
     * Gets the text orientation of the Axis Title
     *
     * @return the {@link AxisTitleOrientation}
     */
    @Override
    @NonNull
    public final AxisTitleOrientation getAxisTitleOrientation() {
        return axisTitleOrientation.getValue();
    }

    /**
     * Sets the gravity of the Axis Title
     *
     * @param value Gravity value  for the Axis title
     */
    @Override
    public final void setAxisTitleGravity(int value) {
        axisTitleGravity.setStrongValue(value);
    }

    /**
     * Gets the gravity of the Axis Title
     *
     * @return Gravity value for the Axis title
     */
    @Override
    public final int getAxisTitleGravity() {
        return axisTitleGravity.getValue();
    }

    @Override
    public final boolean isXAxis() {
        return xAxis;
    }

    @Override
    public final void setIsXAxis(boolean isXAxis) {
        // There is no equality check, so every call, even with the current value, notifies the
        // components, rebuilds the calculator and invalidates.
        this.xAxis = isXAxis;

        notifyLayoutChanged();

        this.recreateCalculator();
        this.invalidateElement(true);
    }

    @Override
    public final boolean isHorizontalAxis() {
        return orientation == 0;
    }

    @Override
    public final boolean getIsAxisFlipped() {
        // The axis is flipped when its role and direction disagree: an X axis with vertical
        // orientation or a Y axis with orientation 0 returns true, and an X axis with orientation
        // 0 returns false.
        boolean isHorizontal = isHorizontalAxis();
        return isHorizontal != xAxis;
    }

    /**
     * Gets the string ID of this Axis.
     * The default value is DEFAULT_AXIS_ID
     *
     * @return the axis id
     */
    @Override
    public final String getAxisId() {
        return axisId;
    }

    /**
     * Sets the string ID of this Axis.
     *
     * @param axisId the id of the Axis. Default value is DEFAULT_AXIS_ID
     */
    @Override
    public final void setAxisId(String axisId) {
        // Objects.equals lets a null id compare without throwing, and an unchanged id skips
        // invalidation.
        if (!Objects.equals(this.axisId, axisId)) {
            this.axisId = axisId;
            this.invalidateElement(true);
        }
    }

    @Override
    public void onRenderSurfaceChanged() {
        axisRenderer.onRenderSurfaceChanged();
        axisTitleRenderer.onRenderSurfaceChanged();
        // The grid lines renderer is told about surface changes here, although notifyLayoutChanged
        // does not include it.
        gridLinesRenderer.onRenderSurfaceChanged();

        invalidateElement(true);
    }

    @Override
    public void attachTo(IIxveVioSurface parentSurface) {
        super.attachTo(parentSurface);

        this.parentSurface = parentSurface;
        // Registers the modifier surface with the new parent, and detach removes it again.
        this.parentSurface.addAxisModifierSurface(axisModifierSurface);
        // A theme is applied only when ThemeManager returns a provider for the surface's theme.
        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(this.parentSurface.getTheme());
        if (themeProvider != null) {
            applyThemeProvider(themeProvider);
        }

        // Components are attached in this order after the parent is stored, and detach releases
        // them in the same order before clearing the parent.
        tryAttachTo(this, rangeCalculationHelper);
        tryAttachTo(this, axisRenderer);
        tryAttachTo(this, axisTitleRenderer);
        tryAttachTo(this, gridLinesRenderer);
        tryAttachTo(this, axisLayoutManager);
    }

    @Override
    public void detach() {
        tryDetachFrom(this, rangeCalculationHelper);
        tryDetachFrom(this, axisRenderer);
        tryDetachFrom(this, axisTitleRenderer);
        tryDetachFrom(this, gridLinesRenderer);
        tryDetachFrom(this, axisLayoutManager);

        // The modifier surface is removed and the parent reference cleared before super.detach
        // runs.
        this.parentSurface.removeAxisModifierSurface(axisModifierSurface);
        this.parentSurface = null;
        super.detach();
    }

    @Override
    public void invalidateElement(boolean invalidateCachesOtherThanTicksAndLabels) {
        // The |= keeps pending work: a call with false never clears a flag, so calling with true
        // and then false leaves both flags true.
        isRenderersDirty |= invalidateCachesOtherThanTicksAndLabels;
        isProvidersDirty |= invalidateCachesOtherThanTicksAndLabels;

        // While suspended the dirty flags are still set; only the surface redraw request is
        // skipped.
        if (getIsSuspended()) {
            IxveVioDebugLogger.instance().writeLine("Axis", "IsSuspended=true. Ignoring InvalidateElement() call");
        } else {
            invalidateSurface();
        }
    }

    private void invalidateSurface() {
        if (parentSurface != null) {
            parentSurface.invalidateElement();
        }
    }

    @Override
    public final ICoordinateCalculator getCurrentCoordinateCalculator() {
        return currentCoordinateCalculator;
    }

    @Override
    public final IAxisInteractivityHelper getCurrentInteractivityHelper() {
        return currentInteractivityHelper;
    }

    /**
     * Each component setter follows the same swap: reject null, do nothing for the same instance,
     * otherwise detach the old one, store and attach the new one, and invalidate.
     */
    protected final void setRangeCalculationHelper(@NonNull IRangeCalculationHelper<T> rangeCalculationHelper) {
        Guard.notNull(rangeCalculationHelper, "RangeCalculationHelper should be not null");

        if (this.rangeCalculationHelper != rangeCalculationHelper) {
            tryDetachFrom(this, this.rangeCalculationHelper);

            this.rangeCalculationHelper = rangeCalculationHelper;

            tryAttachTo(this, this.rangeCalculationHelper);
            invalidateElement(true);
        }
    }

    protected final void setAxisRenderer(@NonNull IAxisRenderer axisRenderer) {
        Guard.notNull(axisRenderer, "AxisRenderer should be not null");

        if (this.axisRenderer != axisRenderer) {
            tryDetachFrom(this, this.axisRenderer);

            this.axisRenderer = axisRenderer;

            tryAttachTo(this, this.axisRenderer);
            invalidateElement(true);
        }
    }

    protected final void setGridLinesRenderer(@NonNull IAxisGridLinesRenderer gridLinesRenderer) {
        Guard.notNull(gridLinesRenderer, "GridLinesRenderer should be not null");

        if (this.gridLinesRenderer != gridLinesRenderer) {
            tryDetachFrom(this, this.gridLinesRenderer);

            this.gridLinesRenderer = gridLinesRenderer;

            tryAttachTo(this, this.gridLinesRenderer);
            invalidateElement(true);
        }
    }

    protected final void setAxisTitleRenderer(@NonNull IAxisTitleRenderer axisTitleRenderer) {
        Guard.notNull(axisTitleRenderer, "AxisTitleRenderer should be not null");

        if (this.axisTitleRenderer != axisTitleRenderer) {
            tryDetachFrom(this, this.axisTitleRenderer);

            this.axisTitleRenderer = axisTitleRenderer;

            tryAttachTo(this, this.axisTitleRenderer);
            invalidateElement(true);
        }
    }

    protected final void setAxisLayoutManager(@NonNull IAxisLayoutManager axisLayoutManager) {
        Guard.notNull(axisLayoutManager, "AxisLayoutManager should be not null");

        if (this.axisLayoutManager != axisLayoutManager) {
            tryDetachFrom(this, this.axisLayoutManager);

            this.axisLayoutManager = axisLayoutManager;

            tryAttachTo(this, this.axisLayoutManager);
            invalidateElement(true);
        }
    }

    @Override
    protected final void recreateCalculator() {
        // The write lock covers only the parameter update; the calculator is built from axisParams
        // after the lock is released.
        axisParamsLock.writeLock().lock();
        try {
            updateAxisParams(axisParams);
        } finally {
            axisParamsLock.writeLock().unlock();
        }

        // The calculator is built first because the interactivity helper wraps it.
        this.currentCoordinateCalculator = createCoordinateCalculator(axisParams);
        this.currentInteractivityHelper = createInteractivityHelper(currentCoordinateCalculator);
    }

    protected void updateAxisParams(TAxisParams axisParams) {
        axisParams.flipCoordinates = getFlipCoordinates();
        axisParams.isXAxis = isXAxis();
        axisParams.isHorizontalAxis = isHorizontalAxis();

        // A null visible range gives a zero-width range from 0 to 0.
        if (this.visibleRange != null) {
            axisParams.visibleRangeMax = visibleRange.getMaxAsDouble();
            axisParams.visibleRangeMin = visibleRange.getMinAsDouble();
        } else {
            // The chained assignment sets both ends to 0.
            axisParams.visibleRangeMin = axisParams.visibleRangeMax = 0d;
        }

        axisParams.viewportDimension = calculateAxisViewportDimension();
        axisParams.offset = calculateAxisOffset();
    }

    /**
     * Uses the axis's own length along its direction and falls back to the renderable series area
     * when that length is 0: a horizontal axis with width 0 before layout takes the series area's
     * width.
     */
    protected int calculateAxisViewportDimension() {
        boolean isHorizontal = isHorizontalAxis();

        int viewportDimension = isHorizontal ? getLayoutWidth() : getLayoutHeight();

        if (viewportDimension == 0 && parentSurface != null) {
            final IRenderableSeriesArea renderableSeriesArea = parentSurface.getRenderableSeriesArea();

            if (renderableSeriesArea != null) {
                viewportDimension = isHorizontal ? renderableSeriesArea.getLayoutWidth() : renderableSeriesArea.getLayoutHeight();
            }
        }
        return viewportDimension;
    }

    /**
     * Distance from the renderable area's start to the axis start along the axis direction: an
     * axis with left 120 over an area with left 100 gives 20; detached or without a series area
     * the result is 0.
     */
    protected int calculateAxisOffset() {
        int offset = 0;

        if (isAttached()) {
            final IRenderableSeriesArea renderableSeriesArea = parentSurface.getRenderableSeriesArea();

            if (renderableSeriesArea != null) {
                final Rect surfaceRenderableRect = renderableSeriesArea.getLayoutRect();
                final Rect axisScreenRect = layoutRect;

                offset = (isHorizontalAxis() ? (axisScreenRect.left - surfaceRenderableRect.left) : (axisScreenRect.top - surfaceRenderableRect.top));
            }
        }

        return offset;
    }

    @Override
    public final int getAxisOffset() {
        // Returns the value stored by the last recreateCalculator, not a fresh computation.
        return axisParams.offset;
    }

    @Override
    public final int getAxisViewportDimension() {
        return axisParams.viewportDimension;
    }

    // Coordinate calculator should be created from current AxisParams
    protected ICoordinateCalculator createCoordinateCalculator(final TAxisParams axisParams) {
        // The factory reads axisParams as filled by updateAxisParams, so this must run after the
        // update.
        return CoordinateCalculatorFactory.create(axisParams);
    }

    protected IAxisInteractivityHelper createInteractivityHelper(final ICoordinateCalculator currentCoordinateCalculator) {
        return new DefaultAxisInteractivityHelper(currentCoordinateCalculator);
    }

    @Override
    public final int getVisibility() {
        return visibility;
    }

    @Override
    public final void setVisibility(int visibility) {
        if (this.visibility != visibility) {
            this.visibility = visibility;
            this.axisModifierSurface.setVisibility(visibility);
            invalidateElement(true);
        }
    }

    @Override
    public final void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // Axis and title are drawn only when drawable and VISIBLE.
        if (isDrawable() && visibility == View.VISIBLE) {
            axisRenderer.onDraw(renderContext, assetManager);
            axisTitleRenderer.onDraw(renderContext, assetManager);
        }
    }

    @Override
    public final void onDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, RenderOperationLayers drawingLayers) {
        // Grid lines depend only on isDrawable, so they are drawn even when the axis itself is
        // invisible or GONE.
        if (isDrawable()) {
            gridLinesRenderer.onDraw(renderContext, assetManager, drawingLayers);
        }
    }

    private boolean isDrawable() {
        // Nothing draws while updates are suspended or isLicensed returns false.
        return !getIsSuspended() && this.isLicensed();
    }

    @Override
    public void updateCore(RenderPassState renderPassState) {
        // Refreshes the tick coordinate provider on every call, independent of the dirty flags.
        tickCoordinateProvider.update();
    }

    @Override
    public final void update(final IAssetManager2D assetManager, RenderPassState renderPassState) {
        // Skipped when no renderer work is pending; the finally clears the flag even if layout
        // throws, so a failed layout is not retried until the next invalidateElement(true).
        if (isRenderersDirty) {
            try {
                if (visibility != View.GONE) {
                    // A GONE axis is not laid out, but the grid lines below still are, using the
                    // viewport size of the render pass.
                    axisLayoutManager.onLayout(assetManager, axisRenderer, axisTitleRenderer);
                }

                final Size viewportSize = renderPassState.getViewportSize();
                gridLinesRenderer.onLayout(assetManager, viewportSize.width, viewportSize.height);
            } finally {
                isRenderersDirty = false;
            }
        }
    }

    @Override
    public final void updateAxisMeasurements() {
        // Skipped when no provider work is pending, so the layout state keeps the last
        // measurement.
        if (isProvidersDirty) {
            try {
                onUpdateMeasure();
            } finally {
                // The flag is cleared before measuring; if onUpdateMeasure throws, the measurement
                // below is skipped and the exception propagates.
                isProvidersDirty = false;
            }

            if (visibility != View.GONE) {
                axisLayoutManager.measure(axisRenderer, axisTitleRenderer, axisLayoutState);
            } else {
                // A GONE axis has its layout state cleared instead of measured.
                axisLayoutState.clear();
            }
        }
    }

    /**
     * Refreshes the tick provider and then the label provider; subclasses can override it.
     */
    protected void onUpdateMeasure() {
        tickProvider.update();
        labelProvider.update();
    }

    @Override
    public final AxisLayoutState getAxisLayoutState() {
        return axisLayoutState;
    }

    @Override
    public final void scroll(float pixelsToScroll, ClipMode clipMode) {
        // The overloads without a duration pass 0.
        scroll(pixelsToScroll, clipMode, 0L);
    }

    @Override
    public final void scroll(float pixelsToScroll, ClipMode clipMode, long duration) {
        IAxisInteractivityHelper iih = getCurrentInteractivityHelper();
        // Works on a clone so visibleRange is changed only through animateVisibleRangeTo.
        IRange<T> newRange = RangeFactory.clone(visibleRange);
        iih.scroll(newRange, pixelsToScroll);
        // Clipping to the maximum range happens only when clipMode is not ClipMode.None.
        if (clipMode != ClipMode.None) {
            iih.clipRange(newRange, getMaximumRange(), clipMode);
        }
        tryApplyVisibleRangeLimitTo(newRange);
        animateVisibleRangeTo(newRange, duration);
    }

    @Override
    public final void zoomBy(double minFraction, double maxFraction) {
        zoomBy(minFraction, maxFraction, 0L);
    }

    @Override
    public final void zoomBy(double minFraction, double maxFraction, long duration) {
        IAxisInteractivityHelper iih = getCurrentInteractivityHelper();
        IRange<T> newRange = RangeFactory.clone(visibleRange);
        // Unlike scroll, zooming does not clip the new range to the maximum range; only the
        // visible range limit is applied.
        iih.zoomBy(newRange, minFraction, maxFraction);

        tryApplyVisibleRangeLimitTo(newRange);
        animateVisibleRangeTo(newRange, duration);
    }

    @Override
    public final void zoom(float fromCoordinate, float toCoordinate) {
        zoom(fromCoordinate, toCoordinate, 0L);
    }

    @Override
    public final void zoom(float fromCoordinate, float toCoordinate, long duration) {
        IAxisInteractivityHelper iih = getCurrentInteractivityHelper();
        IRange<T> newRange = RangeFactory.clone(visibleRange);
        // The zoom target is given in pixel coordinates, which the helper converts through its
        // calculator.
        iih.zoom(newRange, fromCoordinate, toCoordinate);
        tryApplyVisibleRangeLimitTo(newRange);
        animateVisibleRangeTo(newRange, duration);
    }

    @Override
    public final IRange<T> getMaximumRange(boolean forceCacheUpdate) {
        final IRange<T> maximumRange = rangeCalculationHelper.getMaximumRange(forceCacheUpdate);
        // The visible range limit is applied to the maximum range as well, so scroll clipping
        // never goes beyond the limit.
        tryApplyVisibleRangeLimitTo(maximumRange);

        return maximumRange;
    }

    @Override
    public final IRange<T> getMaximumRange() {
        return getMaximumRange(false);
    }

    @Override
    public final IRange<T> getWindowedYRange(Map<String, ICoordinateCalculator> xCoordCalcs) {
        final IRange<T> windowedYRange = rangeCalculationHelper.getWindowedYRange(xCoordCalcs);
        tryApplyVisibleRangeLimitTo(windowedYRange);

        return windowedYRange;
    }

    @Override
    public IRange<T> getDataRange(boolean forceCacheUpdate) {
        // Unlike the maximum and windowed ranges, the data range is returned without the visible
        // range limit.
        return rangeCalculationHelper.getDataRange(forceCacheUpdate);
    }

    @Override
    public final IRange<T> getDataRange() {
        return getDataRange(false);
    }

    @Override
    public final IAxisModifierSurface getAxisModifierSurface() {
        return axisModifierSurface;
    }

    @Override
    public void onDataRangeChanged() {
        super.onDataRangeChanged();

        // Runs after the base class handles the change so the helper sees the updated state.
        rangeCalculationHelper.onDataRangeChanged();
    }

    @Override
    public String formatText(Comparable value) {
        return labelProvider != null ? labelProvider.formatLabel(value) : value.toString();
    }

    @Override
    public String formatCursorText(Comparable value) {
        return labelProvider != null ? labelProvider.formatCursorLabel(value) : value.toString();
    }

    @Override
    public AxisInfo hitTest(Comparable dataValue) {
        // Creates a new AxisInfo on each call with the value already formatted.
        return AxisInfo.obtain(this, dataValue);
    }

    @Override
    public AxisInfo getAxisInfo() {
        // The returned AxisInfo has unset fields until one of its update methods is called.
        return new AxisInfo(this);
    }

    @Override
    public IAxisTooltip getAxisTooltip() {
        return new AxisTooltip(getContext(), getAxisInfo());
    }

    @Override
    public final Context getContext() {
        return axisModifierSurface.getContext();
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y) {
        return axisModifierSurface.isPointWithinBounds(x, y);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo) {
        return axisModifierSurface.isPointWithinBounds(x, y, relativeTo);
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect viewData, IHitTestable relativeTo) {
        return axisModifierSurface.getBoundsRelativeTo(viewData, relativeTo);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF viewData, IHitTestable relativeTo) {
        return axisModifierSurface.getBoundsRelativeTo(viewData, relativeTo);
    }

    @Override
    public final boolean translatePoint(PointF point, IHitTestable relativeTo) {
        return axisModifierSurface.translatePoint(point, relativeTo);
    }

    @NonNull
    @Override
    public final View getView() {
        return axisModifierSurface.getView();
    }

    @Override
    public void layoutArea(int left, int top, int right, int bottom) {
        // Acts only when at least one edge differs, so repeating the same rectangle does nothing.
        if (layoutRect.left != left || layoutRect.top != top || layoutRect.right != right || layoutRect.bottom != bottom) {
            // Old sizes are read before set so onSizeChanged gets both old and new dimensions.
            final int oldWidth = layoutRect.width();
            final int oldHeight = layoutRect.height();
            layoutRect.set(left, top, right, bottom);

            axisModifierSurface.layoutArea(left, top, right, bottom);

            onSizeChanged(layoutRect.width(), layoutRect.height(), oldWidth, oldHeight);
        }
    }

    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // The calculator is rebuilt because the viewport dimension and offset in axisParams come
        // from layoutRect.
        recreateCalculator();
        invalidateElement(true);
    }

    @Override
    public final Rect getLayoutRect() {
        // Returns the field itself, so changes a caller makes to the Rect change this axis's
        // layout rectangle.
        return layoutRect;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutRect.width();
    }

    @Override
    public final int getLayoutHeight() {
        return layoutRect.height();
    }

}
