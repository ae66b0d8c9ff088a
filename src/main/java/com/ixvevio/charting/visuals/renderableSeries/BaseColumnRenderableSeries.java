/*
 * Base class for column series. It adds a fill brush, a fill texture mapping mode and a data point
 * width to the XY series, each a smart property whose change callback is
 * invalidateElementCallback. The public setters write strong values, while applyThemeProvider
 * writes the theme's column fill and line styles as weak values. The defaults are a white solid
 * fill, per-primitive mapping and a width of 0.4.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Color;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

public abstract class BaseColumnRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XyRenderableSeriesBase<TX, TY, ColumnRenderPassData> {
	protected final SmartProperty<BrushStyle> fillBrushStyle = new SmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(Color.WHITE));
	protected final SmartProperty<TextureMappingMode> fillBrushMappingMode = new SmartProperty<TextureMappingMode>(invalidateElementCallback, TextureMappingMode.PerPrimitive);
	/**
	 * setDataPointWidth passes its value straight to this property, with no range check in this
	 * class.
	 */
	protected final SmartPropertyDouble dataPointWidth = new SmartPropertyDouble(invalidateElementCallback, 0.4);

	protected BaseColumnRenderableSeries(ColumnRenderPassData currentRenderPassData, IHitProvider<? super ColumnRenderPassData> hitProvider, INearestPointProvider<? super ColumnRenderPassData> nearestPointProvider) {
		super(currentRenderPassData, hitProvider, nearestPointProvider);
	}

	public final BrushStyle getFillBrushStyle() {
		return fillBrushStyle.getValue();
	}

	public final void setFillBrushStyle(BrushStyle fillBrushStyle) {
		this.fillBrushStyle.setStrongValue(fillBrushStyle);
	}

	public final TextureMappingMode getFillBrushMappingMode() {
		return this.fillBrushMappingMode.getValue();
	}

	public final void setFillBrushMappingMode(TextureMappingMode textureMappingMode) {
		this.fillBrushMappingMode.setStrongValue(textureMappingMode);
	}
	
	public final double getDataPointWidth() {
		return dataPointWidth.getValue();
	}

	public final void setDataPointWidth(double dataPointWidth) {
		this.dataPointWidth.setStrongValue(dataPointWidth);
	}

	@Override
	public void applyThemeProvider(IThemeProvider themeProvider) {
		// The superclass applies its theme values first, and the column-specific styles below are
		// set after them.
		super.applyThemeProvider(themeProvider);
		// The theme writes through setWeakValue, unlike the public setters, which use
		// setStrongValue. The line style goes into the inherited strokeStyle property.
		fillBrushStyle.setWeakValue(themeProvider.getDefaultColumnFillStyle());
		strokeStyle.setWeakValue(themeProvider.getDefaultColumnLineStyle());
	}
}
