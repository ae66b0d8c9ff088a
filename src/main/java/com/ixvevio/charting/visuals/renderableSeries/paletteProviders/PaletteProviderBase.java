/*
 * Holds the one renderable series a palette provider is bound to, with its type checked on
 * binding. attachTo stores the series cast to T after Guard.instanceOf against the class given to
 * the constructor, detach clears it, and isAttached reports whether a series is held.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.utility.ColorUtil;

public abstract class PaletteProviderBase<T extends IRenderableSeries> implements IPaletteProvider {

	public static final int DEFAULT_COLOR = ColorUtil.argb(0, 0xff, 0xff, 0xff);
	
	private final Class<T> renderableSeriesClass; 
	protected T renderableSeries;

	protected PaletteProviderBase(Class<T> renderableSeriesType) {
		this.renderableSeriesClass = renderableSeriesType;
	}

	@Override
	public final void attachTo(IRenderableSeries renderableSeries) {
		// Reattaching the same instance does nothing; a different series replaces the current one
		// without needing detach first.
		if (this.renderableSeries == renderableSeries) {
			return;
		}

		this.renderableSeries = (T) Guard.instanceOf(renderableSeries, this.renderableSeriesClass);
	}

	@Override
	public final void detach() {
		this.renderableSeries = null;
	}

	@Override
	public final boolean isAttached() {
		return renderableSeries != null;
	}

}
