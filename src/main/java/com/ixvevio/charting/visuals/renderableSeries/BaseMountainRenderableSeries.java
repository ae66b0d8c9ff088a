/*
 * Base class for mountain series. It adds an area fill brush and a digital-line flag to the XY
 * series, both smart properties whose change callback is invalidateElementCallback.
 * applyThemeProvider writes the theme's mountain line and fill styles as weak values, while the
 * public setters write strong values.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.MountainRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.BrushStyle;

public abstract class BaseMountainRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XyRenderableSeriesBase<TX, TY, MountainRenderPassData> {
	protected BaseMountainRenderableSeries(MountainRenderPassData currentRenderPassData, IHitProvider<? super MountainRenderPassData> hitProvider, INearestPointProvider<? super MountainRenderPassData> nearestPointProvider) {
		super(currentRenderPassData, hitProvider, nearestPointProvider);
	}

	/**
	 * Built with only the callback and no initial value, unlike the white default fill of the
	 * column series. Until a theme or setter supplies a style, getAreaStyle returns whatever
	 * SmartProperty holds by default.
	 */
	protected final SmartProperty<BrushStyle> areaStyle = new SmartProperty<BrushStyle>(invalidateElementCallback);
	protected final SmartPropertyBoolean isDigitalLine = new SmartPropertyBoolean(invalidateElementCallback);

	@Override
	public void applyThemeProvider(IThemeProvider themeProvider) {
		super.applyThemeProvider(themeProvider);

		// Runs after the superclass theme step, so the mountain line and fill styles are set last.
		strokeStyle.setWeakValue(themeProvider.getDefaultMountainLineStyle());
		areaStyle.setWeakValue(themeProvider.getDefaultMountainFillStyle());
	}
	
	public final BrushStyle getAreaStyle() {
		return areaStyle.getValue();
	}

	public final void setAreaStyle(BrushStyle areaStyle) {
		this.areaStyle.setStrongValue(areaStyle);
	}

	public final boolean isDigitalLine() {
		return isDigitalLine.getValue();
	}

	public final void setIsDigitalLine(boolean isDigitalLine) {
		this.isDigitalLine.setStrongValue(isDigitalLine);
	}
}
