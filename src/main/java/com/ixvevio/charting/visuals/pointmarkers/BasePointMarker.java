/*
 * Base class for point markers. It holds the marker size, the series the marker is attached to,
 * and the fill and stroke styles. Both styles sit in SmartProperty objects that share one change
 * listener, and that listener calls invalidateElement, which passes invalidation on to the
 * attached series. setSize runs the onSizeChanged hook only when a dimension really changes.
 * Subclasses extend the empty onSizeChanged and onRenderSurfaceChanged hooks.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import android.graphics.Color;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

public abstract class BasePointMarker implements IPointMarker {
	private int width, height;
	private IRenderableSeries renderableSeries;

	/**
	 * Both style properties share this listener, so a change to either the fill or the stroke ends
	 * in a call to invalidateElement.
	 */
	private final SmartProperty.IPropertyChangeListener propertyChangeListener = new SmartProperty.IPropertyChangeListener() {
		@Override
		public void onPropertyChanged(Object oldValue, Object newValue) {
			invalidateElement();
		}
	};

	/**
	 * The fill defaults to solid white. The stroke defaults to a PenStyle built with no arguments.
	 */
	private final SmartProperty<BrushStyle> fillStyleProperty = new SmartProperty<BrushStyle>(propertyChangeListener, new SolidBrushStyle(Color.WHITE));
	private final SmartProperty<PenStyle> strokeStyleProperty = new SmartProperty<PenStyle>(propertyChangeListener, new PenStyle());

	@Override
	public final IRenderableSeries getRenderableSeries() {
		return renderableSeries;
	}

	@Override
	public final PenStyle getStrokeStyle() {
		return strokeStyleProperty.getValue();
	}

	@Override
	public final void setStrokeStyle(PenStyle strokeStyle) {
		strokeStyleProperty.setStrongValue(strokeStyle);
	}

	@Override
	public final BrushStyle getFillStyle() {
		return fillStyleProperty.getValue();
	}

	@Override
	public final void setFillStyle(BrushStyle fillStyle) {
		fillStyleProperty.setStrongValue(fillStyle);
	}

	@Override
	public final int getWidth() {
		return width;
	}

	@Override
	public final int getHeight() {
		return height;
	}

	@Override
	public void setSize(int width, int height) {
		// Setting the same size again does nothing. For example, calling setSize(10, 10) twice
		// runs onSizeChanged once, so subclasses that rebuild state there don't repeat the work.
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			onSizeChanged(width, height);
		}
	}

	/**
	 * Empty hook, called after the new width and height are stored, so overrides can read getWidth
	 * and getHeight.
	 */
	protected void onSizeChanged(int width, int height) {
	}

	@Override
	public void attachTo(IRenderableSeries renderableSeries) {
		// Passing null here leaves the marker detached, because isAttached only tests this
		// reference.
		if (this.renderableSeries != renderableSeries) {
			this.renderableSeries = renderableSeries;
		}
	}

	@Override
	public void detach() {
		renderableSeries = null;
	}

	@Override
	public final boolean isAttached() {
		return renderableSeries != null;
	}

	@Override
	public void onRenderSurfaceChanged() {
	}

	@Override
	public void invalidateElement() {
		// With no series attached, the invalidation is dropped.
		if (renderableSeries != null) {
			renderableSeries.invalidateElement();
		}
	}
}
