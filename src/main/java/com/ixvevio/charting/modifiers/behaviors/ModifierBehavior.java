/*
 * Base for pluggable parts of a chart modifier. It holds the typed owning modifier, the enabled
 * and attached flags and the last gesture point, which is NaN while unknown. attachTo checks the
 * owner's type and resets the point. Begin, update and end record the new point, clear resets it,
 * and detach clears before dropping the owner. The static attachTo attaches, themes and then
 * enables a behavior, and does nothing until the modifier is itself attached.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.utility.Guard;

public abstract class ModifierBehavior<T extends IChartModifier> implements
		IThemeable, IAttachable<IChartModifier> {

	protected T modifier;
	private final Class<T> modifierType;

	private boolean enabled;
	private boolean attached;

	/**
	 * NaN in either coordinate marks the point as unset; subclasses read it when drawing.
	 */
	protected PointF lastUpdatePoint = new PointF(Float.NaN, Float.NaN);

	public final boolean getIsEnabled() {
		return enabled;
	}

	public final void setIsEnabled(boolean value) {
		if (enabled != value) {
			enabled = value;
			onIsEnabledChanged(value);
		}
	}

	/**
	 * Enabling with a stored point replays it as a gesture start so subclasses redraw; enabling
	 * with no stored point, or disabling, clears instead.
	 */
	protected void onIsEnabledChanged(boolean newValue) {
		if (newValue && isLastPointValid()) {
			onBeginUpdate(lastUpdatePoint);
		} else {
			clear();
		}
	}

	protected boolean isLastPointValid() {
		if (!Float.isNaN(lastUpdatePoint.x) && !Float.isNaN(lastUpdatePoint.y)) {
			return true;
		}

		return false;
	}

	protected ModifierBehavior(Class<T> cls) {
		modifierType = cls;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attachTo(IChartModifier owner) {
		// The owner is checked against the class given to the constructor before the unchecked
		// cast to T.
		modifier = (T) Guard.instanceOf(owner, modifierType);
		attached = true;
		resetLastUpdatePoint();
	}

	protected final void resetLastUpdatePoint() {
		lastUpdatePoint.set(Float.NaN, Float.NaN);
	}

	@Override
	public void detach() {
		// Clearing first lets subclass clear logic still reach the modifier during teardown.
		clear();
		attached = false;
		modifier = null;
	}

	@Override
	public final boolean isAttached() {
		return attached;
	}

	@Override
	public void applyThemeProvider(IThemeProvider themeProvider) {
	}

	public void onBeginUpdate(PointF l) {
		lastUpdatePoint.set(l);
	}

	public void onUpdate(PointF l) {
		lastUpdatePoint.set(l);
	}

	public void onEndUpdate(PointF l) {
		lastUpdatePoint.set(l);
	}

	public void clear() {
		resetLastUpdatePoint();
	}

	/**
	 * attach behavior to modifier if its already attached to surface
	 */
	public static void attachTo(ModifierBehavior behavior,
			IChartModifier modifier, boolean isEnabled) {
		if (!modifier.isAttached())
			return;

		// Theming comes before setIsEnabled, whose change handler may replay onBeginUpdate.
		behavior.attachTo(modifier);
		behavior.applyThemeProvider(ThemeManager.getThemeProvider(modifier
				.getParentSurface().getTheme()));
		behavior.setIsEnabled(isEnabled);
	}
}
