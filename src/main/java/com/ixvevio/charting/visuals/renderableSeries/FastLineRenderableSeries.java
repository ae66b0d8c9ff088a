/*
 * Draws a line series through the coordinates prepared by the base class, with an optional
 * digital-line mode and per-point strokes from a palette, followed by point markers.
 * internalUpdate copies the digital-line flag and the gap-closing choice into the
 * LineRenderPassData. internalDraw reads both back from that pass data when it calls iterateLines.
 * Hit tests combine point-marker and line providers, nearest points come from
 * NearestXyPointProvider, and series info comes from LerpXySeriesInfoProvider.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LerpXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastLineRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XyRenderableSeriesBase<TX, TY, LineRenderPassData> {
	/**
	 * Read through isDigitalLine; internalUpdate copies it into the pass data, and drawing reads
	 * it from there.
	 */
	private final SmartPropertyBoolean digitalLine = new SmartPropertyBoolean(invalidateElementCallback);

    protected FastLineRenderableSeries(final LineRenderPassData currentRenderPassData, final IHitProvider<? super LineRenderPassData> hitProvider, final INearestPointProvider<? super LineRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
        // Every subclass that uses this constructor gets LerpXySeriesInfoProvider, unless it
        // replaces the provider afterwards.
        setSeriesInfoProvider(new LerpXySeriesInfoProvider());
    }

    public FastLineRenderableSeries() {
		this(new LineRenderPassData(), new CompositeHitProvider(new PointMarkerHitProvider(), new LineHitProvider()), new NearestXyPointProvider());
	}

	public final boolean isDigitalLine() {
		return this.digitalLine.getValue();
	}

	public final void setIsDigitalLine(boolean isDigitalLine) {
		this.digitalLine.setStrongValue(isDigitalLine);
	}

	@Override
	public void applyThemeProvider(final IThemeProvider themeProvider) {
		// Only the stroke style is taken from the theme, as a weak value.
		this.strokeStyle.setWeakValue(themeProvider.getDefaultLineSeriesStyle());
	}

	@Override
	protected void internalUpdate(final IAssetManager2D assetManager, final RenderPassState renderPassState) {

        super.internalUpdate(assetManager, renderPassState);

        this.currentRenderPassData.isDigitalLine = isDigitalLine();
        // closeGaps is true only for LineDrawMode.ClosedLines and false for every other mode.
        this.currentRenderPassData.closeGaps = getDrawNaNAs() == LineDrawMode.ClosedLines;
	}

	@Override
	protected void internalDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final LineRenderPassData renderPassData) {

		final PenStyle strokeStyle = getStrokeStyle();
		if (strokeStyle != null && strokeStyle.isVisible()) {
			IDrawingContext drawingContext = DrawingContextFactory.linesDrawingContext();
			IPen2D pen2D = assetManager.createPen(strokeStyle);

			ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);

			seriesDrawingManager.beginDraw(renderContext, renderPassData);

			// Both flags come from the pass data set in internalUpdate, so a property changed
			// after the update takes effect on the next update.
			final boolean isDigitalLine = renderPassData.isDigitalLine;
			final boolean closeGaps = renderPassData.closeGaps;


			final IPaletteProvider paletteProvider = getPaletteProvider();
			// A stroke palette provider gets a PenSelector wrapping the default pen, so strokes
			// can vary per point; otherwise one pen draws the whole line.
			if (paletteProvider instanceof IStrokePaletteProvider) {
				final IStrokePaletteProvider seriesPaletteProvider = (IStrokePaletteProvider) paletteProvider;
				seriesDrawingManager.iterateLines(drawingContext, new PenSelector(assetManager, pen2D), renderPassData.xCoords, renderPassData.yCoords, seriesPaletteProvider, isDigitalLine, closeGaps);
			} else {
				seriesDrawingManager.iterateLines(drawingContext, pen2D, renderPassData.xCoords, renderPassData.yCoords, isDigitalLine, closeGaps);
			}

			seriesDrawingManager.endDraw();
		}

		// Markers are drawn even when the stroke is null or invisible.
		drawPointMarkers(renderContext, assetManager, renderPassData.xCoords, renderPassData.yCoords);
	}
}
