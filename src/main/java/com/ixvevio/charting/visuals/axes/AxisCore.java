/*
 * Base class for a chart axis over one comparable value type. It owns the visible range and checks
 * every change to it, applying an optional clip limit and a minimum span, and it holds tick, label
 * and style settings as smart properties. The constructor clones the default range into separate
 * initial and visible range objects and registers an observer on the visible one. That observer
 * coerces and re-checks each new range, then either notifies the listener or rolls the range back.
 * attachTo and detach link the surface's services and pass the attached state on to the tick,
 * tick-coordinate and label providers. Subclasses supply the value type, the range class,
 * calculator rebuilding and invalidation.
 */
package com.ixvevio.charting.visuals.axes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.DefaultTickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.ITickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurfaceBase;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IRangeChangeObserver;
import com.ixvevio.data.model.RangeClipMode;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

import java.util.Objects;

/**
 * T is the axis value type; TSurface is the surface type whose services are taken in attachTo.
 */
public abstract class AxisCore<T extends Comparable<T>, TSurface extends IIxveVioSurfaceBase> implements IAxisCore<TSurface> {

	/**
	 * Tag passed to the debug logger for the warnings written when a visible range is rejected or
	 * invalid.
	 */
	protected static final String TAG = "Axis";

	/**
	 * Credentials subclass used once per axis, from the constructor. validate stores
	 * isLicenseValid() into the licensed field of the axis passed in and ignores any other
	 * argument.
	 */
	private static final class LicenseValidator extends Credentials implements ILicenseProvider {

		@Override
		public void validate(Object parameter) {
			if (parameter instanceof AxisCore) {
				((AxisCore) parameter).licensed = isLicenseValid();
			}
		}
	}

	/**
	 * Written only by LicenseValidator during construction; it keeps Java's default of false until
	 * then.
	 */
	private boolean licensed;
	final boolean isLicensed() {
		return licensed;
	}
	
	/**
	 * Taken from the surface in attachTo and set back to null in detach, so it is null whenever
	 * the axis is detached.
	 */
	private IServiceContainer services;
	/**
	 * tryAttachTo and tryDetachFrom read this flag, so attachTo and detach set and clear it in a
	 * fixed order relative to the provider calls.
	 */
	private boolean attached;
	
	/**
	 * Kept by reference as passed in. The constructor clones it, and hasDefaultVisibleRange
	 * compares against it.
	 */
	@NonNull
	private final IRange<T> defaultNonZeroRange;
	/**
	 * A separate clone that, after each accepted visible range change, holds the previous bounds
	 * and is handed to the listener as the old range. Because the same object is reused, its
	 * values only last until the next accepted change.
	 */
	@NonNull
	private final IRange<T> initialRange;
	
	/**
	 * Current range; visibleRangeObserver stays registered on whichever object this field holds.
	 */
	@NonNull
	protected IRange<T> visibleRange;
	
	private IRange<Double> growBy;
	/**
	 * Null means no minimum span. Otherwise the visible range's diff must be at least this value,
	 * with both compared as doubles.
	 */
	@Nullable private Comparable minimalZoomConstrain;
	

	/**
	 * Properties built with invalidateElement call invalidateElement(true), which also invalidates
	 * the parent. Those built with redrawElement, such as grid lines, bands and their styles, call
	 * invalidateElement(false).
	 */
	protected final InvalidateElementCallback invalidateElement = new InvalidateElementCallback();
	protected final RedrawElementCallback redrawElement = new RedrawElementCallback();
	
	protected final SmartProperty<String> axisTitle = new SmartProperty<String>(invalidateElement);
	protected final SmartProperty<String> textFormatting = new SmartProperty<String>(invalidateElement);
	protected final SmartProperty<String> cursorTextFormatting = new SmartProperty<String>(invalidateElement);
	protected final SmartPropertyBoolean drawMajorTicks = new SmartPropertyBoolean(invalidateElement, true);
	protected final SmartPropertyBoolean drawMajorGridLines = new SmartPropertyBoolean(redrawElement, true);
	protected final SmartPropertyBoolean drawMajorBands = new SmartPropertyBoolean(redrawElement, false);
	protected final SmartPropertyBoolean drawMinorTicks = new SmartPropertyBoolean(invalidateElement, true);
	protected final SmartPropertyBoolean drawMinorGridLines = new SmartPropertyBoolean(redrawElement, true);
	protected final SmartPropertyBoolean drawLabels = new SmartPropertyBoolean(invalidateElement, true);
	protected final SmartProperty<PenStyle> majorGridLineStyle = new SmartProperty<PenStyle>(redrawElement);
	protected final SmartProperty<PenStyle> minorGridLineStyle = new SmartProperty<PenStyle>(redrawElement);
	protected final SmartProperty<PenStyle> majorTickLineStyle = new SmartProperty<PenStyle>(invalidateElement);
	protected final SmartProperty<PenStyle> minorTickLineStyle = new SmartProperty<PenStyle>(invalidateElement);
	protected final SmartProperty<BrushStyle> axisBandsStyle = new SmartProperty<BrushStyle>(redrawElement);
	/**
	 * A flip changes how values map to pixels, so the calculator is rebuilt before the
	 * invalidation is requested.
	 */
	protected final SmartPropertyBoolean flipCoordinates = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
		@Override
		public void onPropertyChanged(boolean oldValue, boolean newValue) {
			recreateCalculator();
			invalidateElement(true);
		}
	});
	protected final SmartProperty<FontStyle> tickLabelStyle = new SmartProperty<FontStyle>(invalidateElement);
	protected final SmartProperty<FontStyle> titleStyle = new SmartProperty<FontStyle>(invalidateElement);

	/**
	 * These start at 10 and 20. applyThemeProvider replaces them with the theme's lengths through
	 * setWeakValue, while the public setters use setStrongValue.
	 */
	protected final SmartPropertyFloat minorTickLineLength = new SmartPropertyFloat(invalidateElement, 10f);
	protected final SmartPropertyFloat majorTickLineLength = new SmartPropertyFloat(invalidateElement, 20f);

	/**
	 * A null limit means no clipping. Clipping also needs a non-null mode, which starts as MinMax.
	 */
	private IRange<T> visibleRangeLimit = null;
	private RangeClipMode visibleRangeLimitMode = RangeClipMode.MinMax;

	/**
	 * Stored as raw Comparable values; the setters first pass them through Guard.as with
	 * getType().
	 */
	protected final SmartProperty<Comparable> minorDelta = new SmartProperty<Comparable>(invalidateElement);
	protected final SmartProperty<Comparable> majorDelta = new SmartProperty<Comparable>(invalidateElement);
	protected final SmartPropertyBoolean autoTicks = new SmartPropertyBoolean(invalidateElement, true);
	protected final SmartPropertyInteger maxAutoTicks = new SmartPropertyInteger(invalidateElement, 10);
	protected final SmartPropertyInteger minorsPerMajor = new SmartPropertyInteger(invalidateElement, 5);

	/**
	 * Starts as AutoRange.Once; changing it invalidates the parent as well.
	 */
	protected final SmartProperty<AutoRange> autoRange = new SmartProperty<AutoRange>(invalidateElement, AutoRange.Once);

	/**
	 * Field initializers, including visibleRangeObserver and the animator, run before this body,
	 * so the observer is already non-null when it is registered. Setting the default
	 * tick-coordinate provider here is harmless: the axis is not yet attached, so the detach of
	 * the null old provider short-circuits. The clones keep later changes to the visible range
	 * from altering defaultNonZeroRange.
	 */
	protected AxisCore(@NonNull IRange<T> defaultNonZeroRange) {
		setTickCoordinatesProvider(new DefaultTickCoordinatesProvider());

		this.defaultNonZeroRange = defaultNonZeroRange;

		initialRange = RangeFactory.clone(defaultNonZeroRange);
		visibleRange = RangeFactory.clone(defaultNonZeroRange);
		visibleRange.addRangeChangeObserver(visibleRangeObserver);
		
		new LicenseValidator().validate(this);
	}

	/**
	 * attached is set before the providers are attached because tryAttachTo only acts while the
	 * parent reports isAttached().
	 */
	@Override
	public void attachTo(TSurface chartSurface) {
		attached = true;
		services = chartSurface.getServices();
		
		tryAttachTo(this, tickProvider);
		tryAttachTo(this, tickCoordinateProvider);
		tryAttachTo(this, labelProvider);
	}

	@Override
	public void detach() {
		// Providers are detached first, while attached is still true, since tryDetachFrom does
		// nothing for a detached parent.
		tryDetachFrom(this, tickProvider);
		tryDetachFrom(this, tickCoordinateProvider);
		tryDetachFrom(this, labelProvider);

		services = null;
		attached = false;
	}
	
	@Override
	public final boolean isAttached() {
		return attached;
	}
	
	@Override
	public final IServiceContainer getServices() {
		return services;
	}

	/**
	 * Major tick lines reuse the theme's major grid line pen, and minor tick lines reuse the minor
	 * grid pen.
	 */
	@Override
	public void applyThemeProvider(IThemeProvider themeProviderBase) {
		PenStyle majorGridLinesStyle = themeProviderBase.getMajorGridLinesStyle();
		majorGridLineStyle.setWeakValue(majorGridLinesStyle);
		majorTickLineStyle.setWeakValue(majorGridLinesStyle);
		PenStyle minorGridLinesStyle = themeProviderBase.getMinorGridLinesStyle();
		minorGridLineStyle.setWeakValue(minorGridLinesStyle);
		minorTickLineStyle.setWeakValue(minorGridLinesStyle);
		axisBandsStyle.setWeakValue(themeProviderBase.getAxisBandsStyle());
		tickLabelStyle.setWeakValue(themeProviderBase.getTickTextStyle());
		titleStyle.setWeakValue(themeProviderBase.getAxisTitleTextStyle());
		minorTickLineLength.setWeakValue(themeProviderBase.getMinorTickLineLength());//defaults
		majorTickLineLength.setWeakValue(themeProviderBase.getMajorTickLineLength());//override the default
	}
	
	@NonNull
	@Override
	public final IRange<T> getVisibleRange() {
		return visibleRange;
	}

	/**
	 * Passing the same instance does nothing. Otherwise the observer moves from the old object to
	 * the new one. If the values differ, the observer is called by hand with mask 0, so the new
	 * range is validated. For example, going from [0,10] to [2,5] reports old 0,10 and new 2,5. If
	 * the values are equal, nothing is recalculated.
	 */
	@Override
	public final void setVisibleRange(@NonNull IRange visibleRange) {
		if (this.visibleRange != visibleRange) {
			visibleRange = Guard.instanceOfAndNotNull(visibleRange, getVisibleRangeType());
			IRange<T> oldRange = this.visibleRange;
			oldRange.removeRangeChangeObserver(visibleRangeObserver);
			this.visibleRange = (IRange<T>) visibleRange;
			if (!visibleRange.equals(oldRange)) {
				((IRangeChangeObserver) visibleRangeObserver).onRangeChanged(oldRange.getMin(), oldRange.getMax(),
						visibleRange.getMin(), visibleRange.getMax(), 0);
			}
			visibleRange.addRangeChangeObserver(visibleRangeObserver);
		}
	}
	
	/**
	 * Reads the current visibleRange field rather than the event arguments. An invalid or
	 * too-small range first goes to coerceVisibleRange and is then checked again. For example,
	 * with a constraint of 1.0, a change from [0,10] to [5,5.5] (diff 0.5) that the hook leaves
	 * unchanged is reset to [0,10] and no listener is called.
	 */
	private final IRangeChangeObserver<T> visibleRangeObserver = new IRangeChangeObserver<T>() {

		@Override
		public void onRangeChanged(T oldMin, T oldMax, T min, T max, int propertyMask) {
			IRange<T> range = visibleRange;
			if (!isValidVisibleRange(range) || !isMinimalZoomConstrainSatisfied(range)) {
				coerceVisibleRange(range);
			}

			IRange<T> initRange = initialRange;
			if (isValidVisibleRange(range) && isMinimalZoomConstrainSatisfied(range)) {
				initRange.setMinMax(oldMin, oldMax);
				raiseVisibleRangeChanged(initRange, range);
			} else {
				// The observer is removed during the rollback so that setMinMax does not call back
				// into this method while restoring the old bounds.
				range.removeRangeChangeObserver(this);
				range.setMinMax(oldMin, oldMax);
				range.addRangeChangeObserver(this);
				IxveVioDebugLogger.instance().writeLine(TAG, 
						"VisibleRange was restored to its last valid value. The range %s either is not valid or it doesn't satisfy MinimalZoomConstrain.", Objects.toString(range));
			}
		}
	};

	/**
	 * The calculator is rebuilt before invalidation and before the listener runs, and the listener
	 * is told whether an animation is in progress.
	 */
	private void raiseVisibleRangeChanged(IRange oldRange, IRange newRange) {
		recreateCalculator();
		invalidateElement(true);
		if (visibleRangeChangeListener != null) {
			visibleRangeChangeListener.onVisibleRangeChanged(this, oldRange, newRange, visibleRangeAnimator.isAnimating());
		}
	}

	/**
	 * The check uses >=, so a diff equal to the constraint passes. With a constraint of 1.0, a
	 * diff of 1.0 passes and 0.99 fails.
	 */
	protected boolean isMinimalZoomConstrainSatisfied(IRange<T> range) {
		return minimalZoomConstrain == null || ComparableUtil.toDouble(range.getDiff()) >= ComparableUtil.toDouble(minimalZoomConstrain);
	}

	/**
	 * Called when flipCoordinates changes and after each accepted visible range change.
	 */
	protected abstract void recreateCalculator();

	// Hook for derived axes to correct an invalid visible range before it is validated again
	protected void coerceVisibleRange(IRange<T> range) {
	}

	@Override
	public final IRange<Double> getGrowBy() {
		return growBy;
	}

	/**
	 * Compares by reference, so a different instance with equal values still triggers
	 * invalidation.
	 */
	@Override
	public final void setGrowBy(IRange<Double> growBy) {
		if (this.growBy != growBy) {
			this.growBy = growBy;
			invalidateElement(true);
		}
	}

	@Override
	public final Comparable getMinimalZoomConstrain() {
		return minimalZoomConstrain;
	}
	
	/**
	 * Subclasses may override this type; setMinimalZoomConstrain passes new values through
	 * Guard.as with it.
	 */
	protected Class<? extends Comparable> getMinimalZoomConstrainType() {
		return Double.class;
	}

	/**
	 * Only invalidates the axis. The current visible range is not re-checked; the new constraint
	 * applies from the next range change.
	 */
	@Override
	public final void setMinimalZoomConstrain(Comparable minimalZoomConstrain) {
		if (this.minimalZoomConstrain != minimalZoomConstrain) {
			this.minimalZoomConstrain = Guard.as(minimalZoomConstrain, getMinimalZoomConstrainType());
			invalidateElement(true);
		}
	}

	@Override
	public final IRange<T> getVisibleRangeLimit() {
		return visibleRangeLimit;
	}

	/**
	 * The observer is removed from the old limit before the swap. A non-null limit clips the
	 * current visible range straight away and is observed so that later edits re-clip. Passing
	 * null removes clipping but leaves the visible range as it is.
	 */
	@Override
	public final void setVisibleRangeLimit(IRange visibleRangeLimit) {
		if (this.visibleRangeLimit != visibleRangeLimit) {
			if (this.visibleRangeLimit != null) {
				this.visibleRangeLimit.removeRangeChangeObserver(visibleRangeLimitObserver);
			}
			IRange<T> range = Guard.as(visibleRangeLimit, getVisibleRangeType());
			this.visibleRangeLimit = range;
			if (range != null) {
				tryApplyVisibleRangeLimitTo(visibleRange);
			}
			if (this.visibleRangeLimit != null) {
				this.visibleRangeLimit.addRangeChangeObserver(visibleRangeLimitObserver);
			}
		}
	}

	/**
	 * Ignores its arguments and re-clips the current visible range whenever the limit itself
	 * changes.
	 */
	private final IRangeChangeObserver<T> visibleRangeLimitObserver = new IRangeChangeObserver<T>() {

		@Override
		public void onRangeChanged(T oldMin, T oldMax, T min, T max, int propertyMask) {
			tryApplyVisibleRangeLimitTo(visibleRange);
		}
	};

	/**
	 * Does nothing while either the limit or the mode is null. clipTo acts on the passed range
	 * object in place.
	 */
	protected final void tryApplyVisibleRangeLimitTo(IRange<T> range) {
		Guard.notNull(range, "range");
		if (visibleRangeLimit != null && visibleRangeLimitMode != null) {
			range.clipTo(visibleRangeLimit, visibleRangeLimitMode);
		}
	}

	@Override
	public final RangeClipMode getVisibleRangeLimitMode() {
		return visibleRangeLimitMode;
	}

	/**
	 * A new mode immediately re-clips the visible range; a null mode turns clipping off.
	 */
	@Override
	public final void setVisibleRangeLimitMode(RangeClipMode visibleRangeLimitMode) {
		if (this.visibleRangeLimitMode != visibleRangeLimitMode) {
			this.visibleRangeLimitMode = visibleRangeLimitMode;
			tryApplyVisibleRangeLimitTo(visibleRange);
		}
	}

	@Override
	public final Comparable getMinorDelta() {
		return minorDelta.getValue();
	}

	/**
	 * Guard.as with getType() applies the axis value type to the delta before it is stored.
	 */
	@Override
	public final void setMinorDelta(Comparable minorDelta) {
		this.minorDelta.setStrongValue(Guard.as(minorDelta, getType()));
	}

	@Override
	public final Comparable getMajorDelta() {
		return majorDelta.getValue();
	}

	@Override
	public final void setMajorDelta(Comparable majorDelta) {
		this.majorDelta.setStrongValue(Guard.as(majorDelta, getType()));
	}

	@Override
	public final boolean getAutoTicks() {
		return autoTicks.getValue();
	}

	/**
	 * Like the other setters below, this stores a strong value, and the listener bound when the
	 * field was declared handles invalidation.
	 */
	@Override
	public final void setAutoTicks(boolean autoTicks) {
		this.autoTicks.setStrongValue(autoTicks);
	}

	@Override
	public final int getMaxAutoTicks() {
		return maxAutoTicks.getValue();
	}

	@Override
	public final void setMaxAutoTicks(int maxAutoTicks) {
		this.maxAutoTicks.setStrongValue(maxAutoTicks);
	}

	@Override
	public final int getMinorsPerMajor() {
		return minorsPerMajor.getValue();
	}

	@Override
	public final void setMinorsPerMajor(int minorsPerMajor) {
		this.minorsPerMajor.setStrongValue(minorsPerMajor);
	}
	
	@Override
	public final boolean getFlipCoordinates() {
		return flipCoordinates.getValue();
	}

	/**
	 * The flipCoordinates listener rebuilds the calculator and then invalidates the axis with its
	 * parent.
	 */
	@Override
	public final void setFlipCoordinates(boolean flipCoordinates) {
		this.flipCoordinates.setStrongValue(flipCoordinates);
	}

	@Override
	public final boolean getDrawMajorTicks() {
		return drawMajorTicks.getValue();
	}

	@Override
	public final void setDrawMajorTicks(boolean drawMajorTicks) {
		this.drawMajorTicks.setStrongValue(drawMajorTicks);
	}

	@Override
	public final boolean getDrawMajorGridLines() {
		return drawMajorGridLines.getValue();
	}

	/**
	 * Grid-line flags use redrawElement, so a change calls invalidateElement(false).
	 */
	@Override
	public final void setDrawMajorGridLines(boolean drawMajorGridLines) {
		this.drawMajorGridLines.setStrongValue(drawMajorGridLines);
	}

	@Override
	public final boolean getDrawMajorBands() {
		return drawMajorBands.getValue();
	}

	@Override
	public final void setDrawMajorBands(boolean drawMajorBands) {
		this.drawMajorBands.setStrongValue(drawMajorBands);
	}

	@Override
	public final boolean getDrawMinorTicks() {
		return drawMinorTicks.getValue();
	}

	@Override
	public final void setDrawMinorTicks(boolean drawMinorTicks) {
		this.drawMinorTicks.setStrongValue(drawMinorTicks);
	}

	@Override
	public final boolean getDrawMinorGridLines() {
		return drawMinorGridLines.getValue();
	}

	@Override
	public final void setDrawMinorGridLines(boolean drawMinorGridLines) {
		this.drawMinorGridLines.setStrongValue(drawMinorGridLines);
	}

	@Override
	public final boolean getDrawLabels() {
		return drawLabels.getValue();
	}

	@Override
	public final void setDrawLabels(boolean drawLabels) {
		this.drawLabels.setStrongValue(drawLabels);
	}

	@Override
	public final void setAxisTitle(String title) {
		this.axisTitle.setStrongValue(title);
	}

	@Override
	public final String getAxisTitle() {
		return axisTitle.getValue();
	}

	@Override
	public final AutoRange getAutoRange() {
		return autoRange.getValue();
	}

	@Override
	public final void setAutoRange(AutoRange autoRange) {
		this.autoRange.setStrongValue(autoRange);
	}

	@Override
	public final PenStyle getMajorGridLineStyle() {
		return majorGridLineStyle.getValue();
	}

	@Override
	public final void setMajorGridLineStyle(PenStyle majorGridLineStyle) {
		this.majorGridLineStyle.setStrongValue(majorGridLineStyle);
	}

	@Override
	public final PenStyle getMinorGridLineStyle() {
		return this.minorGridLineStyle.getValue();
	}

	@Override
	public final void setMinorGridLineStyle(PenStyle minorGridLineStyle) {
		this.minorGridLineStyle.setStrongValue(minorGridLineStyle);
	}

	@Override
	public final PenStyle getMajorTickLineStyle() {
		return majorTickLineStyle.getValue();
	}

	@Override
	public final void setMajorTickLineStyle(PenStyle majorTickLineStyle) {
		this.majorTickLineStyle.setStrongValue(majorTickLineStyle);
	}

	@Override
	public final PenStyle getMinorTickLineStyle() {
		return minorTickLineStyle.getValue();
	}

	@Override
	public final void setMinorTickLineStyle(PenStyle minorTickLineStyle) {
		this.minorTickLineStyle.setStrongValue(minorTickLineStyle);
	}

	@Override
	public final void setMajorTickLineLength(float length) {
		majorTickLineLength.setStrongValue(length);
	}

	@Override
	public final float getMajorTickLineLength() {
		return majorTickLineLength.getValue();
	}

	@Override
	public final void setMinorTickLineLength(float length) {
		minorTickLineLength.setStrongValue(length);
	}

	@Override
	public final float getMinorTickLineLength() {
		return minorTickLineLength.getValue();
	}

	protected ITickProvider tickProvider;
	@NonNull
	@Override
	public final ITickProvider getTickProvider() {
		return tickProvider;
	}

	/**
	 * The old provider is detached and the new one attached only while the axis is attached, and
	 * the parent is invalidated afterwards.
	 */
	@Override
	public final void setTickProvider(@NonNull ITickProvider tickProvider) {
		Guard.notNull(tickProvider, "TickProvider should be not null");
		if (this.tickProvider != tickProvider) {
			tryDetachFrom(this, this.tickProvider);
			this.tickProvider = tickProvider;
			tryAttachTo(this, this.tickProvider);
			invalidateElement(true);
		}
	}
	
	protected ITickCoordinatesProvider tickCoordinateProvider;
	@NonNull
	@Override
	public final ITickCoordinatesProvider getTickCoordinatesProvider() {
		return tickCoordinateProvider;
	}

	/**
	 * Also called from the constructor, before the axis is attached.
	 */
	@Override
	public final void setTickCoordinatesProvider(@NonNull ITickCoordinatesProvider tickCoordinatesProvider) {
		Guard.notNull(tickCoordinatesProvider, "TickCoordinatesProvider should be not null");
		if (this.tickCoordinateProvider != tickCoordinatesProvider) {
			tryDetachFrom(this, this.tickCoordinateProvider);
			this.tickCoordinateProvider = tickCoordinatesProvider;
			tryAttachTo(this, this.tickCoordinateProvider);
			invalidateElement(true);
		}
	}
	
	protected ILabelProvider labelProvider;
	@NonNull
	@Override
	public final ILabelProvider getLabelProvider() {
		return labelProvider;
	}

	@Override
	public final void setLabelProvider(@NonNull ILabelProvider labelProvider) {
		Guard.notNull(labelProvider, "LabelProvider should be not null");
		if (this.labelProvider != labelProvider) {
			tryDetachFrom(this, this.labelProvider);
			this.labelProvider = labelProvider;
			tryAttachTo(this, this.labelProvider);
			invalidateElement(true);
		}
	}

	@Override
	public final String getCursorTextFormatting() {
		return cursorTextFormatting.getValue();
	}

	@Override
	public final void setCursorTextFormatting(String cursorTextFormatting) {
		this.cursorTextFormatting.setStrongValue(cursorTextFormatting);
	}

	@Override
	public final String getTextFormatting() {
		return textFormatting.getValue();
	}

	@Override
	public final void setTextFormatting(String textFormatting) {
		this.textFormatting.setStrongValue(textFormatting);
	}

	@Override
	public final FontStyle getTitleStyle() {
		return titleStyle.getValue();
	}

	@Override
	public final void setTitleStyle(FontStyle titleStyle) {
		this.titleStyle.setStrongValue(titleStyle);
	}

	@Override
	public final FontStyle getTickLabelStyle() {
		return tickLabelStyle.getValue();
	}

	@Override
	public final void setTickLabelStyle(FontStyle tickLabelStyle) {
		this.tickLabelStyle.setStrongValue(tickLabelStyle);
	}

	@Override
	public final BrushStyle getAxisBandsStyle() {
		return axisBandsStyle.getValue();
	}

	@Override
	public final void setAxisBandsStyle(BrushStyle axisBandsPaint) {
		this.axisBandsStyle.setStrongValue(axisBandsPaint);
	}

	/**
	 * The no-argument form always invalidates the parent too.
	 */
	@Override
	public final void invalidateElement() {
		invalidateElement(true);
	}
	
	/**
	 * Delegates to UpdateSuspender's static state for this axis.
	 */
	@Override
	public final boolean getIsSuspended() {
		return UpdateSuspender.getIsSuspended(this);
	}

	/**
	 * Returns a new suspender on each call.
	 */
	@Override
	public final IUpdateSuspender suspendUpdates() {
		return new UpdateSuspender(this);
	}

	@Override
	public void decrementSuspend() {
	}

	/**
	 * Ignores the suspender passed in and invalidates the axis with its parent.
	 */
	@Override
	public void resumeUpdates(IUpdateSuspender updater) {
		invalidateElement();
	}

	/**
	 * Both initialRange and visibleRange must equal the default. With default [0,10], moving to
	 * [0,20] makes this false, and moving back to [0,10] keeps it false because initialRange then
	 * holds [0,20].
	 */
	@Override
	public final boolean hasDefaultVisibleRange() {
		return defaultNonZeroRange.equals(initialRange) && defaultNonZeroRange.equals(visibleRange);
	}
	
	/**
	 * Writes to the debug logger only when the range fails the check.
	 */
	@Override
	public final boolean hasValidVisibleRange() {
		boolean isValidRange = isValidVisibleRange(this.visibleRange);
		if (!isValidRange) {
			IxveVioDebugLogger.instance().writeLine(TAG, "%s is not valid VisibleRange", Objects.toString(this.visibleRange));
		}
		return isValidRange;
	}
	
	/**
	 * Adds a check that the range is not zero to isValidRange.
	 */
	protected boolean isValidVisibleRange(IRange range) {
		return isValidRange(range) && !range.getIsZero();
	}
	
	/**
	 * isInstance returns false for null, so a null range is rejected before any range method is
	 * called.
	 */
	@Override
	public boolean isValidRange(IRange range) {
		Class<? extends IRange> type = getVisibleRangeType();
		return type.isInstance(range) && range.getIsDefined() && range.getIsMinMaxValid();
	}
	
	/**
	 * Used with Guard to match deltas and ranges to this axis's types.
	 */
	protected abstract Class<T> getType();
	protected abstract Class<? extends IRange<T>> getVisibleRangeType();
	
	@Override
	public final IRange<T> getDefaultNonZeroRange() {
		return this.defaultNonZeroRange;
	}
	
	/**
	 * Built with this during field initialization, before the constructor body runs.
	 */
	private final IVisibleRangeAnimator visibleRangeAnimator = new VisibleRangeAnimator(this);

	@Override
	public void animateVisibleRangeTo(IRange toRange, long durationMs) {
		// A running animation is cancelled first. A duration of 0 then sets the values straight
		// away, without the animator. Otherwise the new animation starts.
		this.visibleRangeAnimator.cancelAnimation();
		if (durationMs == 0) {
			// The bounds are read as doubles, so any range type that reports double bounds can be
			// used as the target.
			this.visibleRange.setMinMaxDouble(toRange.getMinAsDouble(), toRange.getMaxAsDouble());
		} else {
			this.visibleRangeAnimator.animate(toRange, durationMs);
		}
	}

	/**
	 * Each slot holds a single listener; setting one replaces the previous one, and null clears
	 * it.
	 */
	private IAxisCore.DataRangeChangeListener dataRangeChangeListener;
	private IAxisCore.VisibleRangeChangeListener visibleRangeChangeListener;

	@Override
	public void setDataRangeChangeListener(IAxisCore.DataRangeChangeListener listener) {
		dataRangeChangeListener = listener;
	}

	@Override
	public void setVisibleRangeChangeListener(IAxisCore.VisibleRangeChangeListener listener) {
		visibleRangeChangeListener = listener;
	}

	/**
	 * Forwards to the data range listener when one is set; otherwise it does nothing.
	 */
	@Override
	public void onDataRangeChanged() {
		if (dataRangeChangeListener != null) {
			dataRangeChangeListener.onDataRangeChanged(this);
		}
	}

	/**
	 * True means the parent is invalidated as well as this axis.
	 */
	public abstract void invalidateElement(boolean invalidateParent);

	/**
	 * Returns Double.NaN when no calculator is available; the result is a boxed Double.
	 */
	@Override
	public Comparable getDataValue(float pixelCoordinate) {
		Double dataValue = Double.NaN;
		ICoordinateCalculator currentCoordinateCalculator = getCurrentCoordinateCalculator();
		if (currentCoordinateCalculator != null) {
			dataValue = currentCoordinateCalculator.getDataValue(pixelCoordinate);
		}

		return dataValue;
	}

	@Override
	public float getCoordinate(Comparable dataValue) {
		float coordinate = Float.NaN;
		ICoordinateCalculator currentCoordinateCalculator = getCurrentCoordinateCalculator();
		if (currentCoordinateCalculator != null) {
			coordinate = currentCoordinateCalculator.getCoordinate(ComparableUtil.toDouble(dataValue));
		}

		return coordinate;
	}

	/**
	 * Attaches only when the parent is attached and the child is not, so repeated calls do not
	 * attach a child twice.
	 */
	protected static <T extends IAxisCore> void tryAttachTo(T parentAxis, @NonNull IAttachable<T> childAttachable) {
		if (parentAxis.isAttached() && !childAttachable.isAttached()) {
			childAttachable.attachTo(parentAxis);
		}
	}

	/**
	 * Detaches only when both parent and child are attached.
	 */
	protected static <T extends IAxisCore> void tryDetachFrom(T parentAxis, @NonNull IAttachable<T> childAttachable) {
		if (parentAxis.isAttached() && childAttachable.isAttached()) {
			childAttachable.detach();
		}
	}
	
	/**
	 * Used by properties that only change drawing; it passes false so the parent is not
	 * invalidated.
	 */
	protected final class RedrawElementCallback implements SmartProperty.IPropertyChangeListener, SmartPropertyBoolean.IPropertyChangeListener {

		@Override
		public void onPropertyChanged(Object oldValue, Object newValue) {
			invalidateElement(false);
		}

		@Override
		public void onPropertyChanged(boolean oldValue, boolean newValue) {
			invalidateElement(false);
		}
		
	}
	
	/**
	 * One shared instance serves object, boolean, float, double and int properties, and each of
	 * them invalidates with the parent.
	 */
	protected final class InvalidateElementCallback implements SmartProperty.IPropertyChangeListener, SmartPropertyBoolean.IPropertyChangeListener,
			SmartPropertyDouble.IPropertyChangeListener, SmartPropertyFloat.IPropertyChangeListener, SmartPropertyInteger.IPropertyChangeListener {

		@Override
		public void onPropertyChanged(Object oldValue, Object newValue) {
			invalidateElement(true);
		}

		@Override
		public void onPropertyChanged(boolean oldValue, boolean newValue) {
			invalidateElement(true);
		}

		@Override
		public void onPropertyChanged(float oldValue, float newValue) {
			invalidateElement(true);
		}

		@Override
		public void onPropertyChanged(double oldValue, double newValue) {
			invalidateElement(true);
		}

		@Override
		public void onPropertyChanged(int oldValue, int newValue) {
			invalidateElement(true);
		}

	}
	
}
