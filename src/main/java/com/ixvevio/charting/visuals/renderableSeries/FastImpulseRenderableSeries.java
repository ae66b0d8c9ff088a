/*
 * Draws an impulse series: for each data point, a line from a shared baseline to its y coordinate,
 * followed by point markers. internalUpdate stores the baseline's pixel coordinate in the
 * ImpulseRenderPassData. internalDraw uses that coordinate together with the x and y coordinates
 * prepared by the base class. When a stroke palette provider is present, a PenSelector chooses
 * pens per point; otherwise one pen draws every line.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ImpulseRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ImpulseHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestHorizontalPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastImpulseRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XyRenderableSeriesBase<TX, TY, ImpulseRenderPassData> {

	public FastImpulseRenderableSeries() {
		// The composite hit provider combines ImpulseHitProvider with PointMarkerHitProvider, so
		// hit testing covers both the lines and the markers.
		this(new ImpulseRenderPassData(), new CompositeHitProvider(new ImpulseHitProvider(), new PointMarkerHitProvider()), new NearestHorizontalPointProvider());
	}

    protected FastImpulseRenderableSeries(final ImpulseRenderPassData currentRenderPassData, final IHitProvider<? super ImpulseRenderPassData> hitProvider, final INearestPointProvider<? super ImpulseRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
    }

    @Override
	protected void internalUpdate(final IAssetManager2D assetManager, final RenderPassState renderPassState) {

        super.internalUpdate(assetManager, renderPassState);

        final ICoordinateCalculator yCoordinateCalculator = this.currentRenderPassData.getYCoordinateCalculator();

        // The baseline pixel is recalculated with the current y calculator on every update and
        // stored for internalDraw.
        this.currentRenderPassData.zeroLineCoord = getYZeroCoord(yCoordinateCalculator);
	}
	
	@Override
	protected void internalDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final ImpulseRenderPassData renderPassData) {

		final PenStyle strokeStyle = getStrokeStyle();
		// A null or invisible stroke skips only the lines; the point markers below are still
		// drawn.
		if (strokeStyle != null && strokeStyle.isVisible()) {

			final IPen2D pen2D = assetManager.createPen(strokeStyle);

			final ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);

			seriesDrawingManager.beginDraw(renderContext, renderPassData);

			final IDrawingContext drawingContext = DrawingContextFactory.columnLinesDrawingContext();
			final IPaletteProvider paletteProvider = getPaletteProvider();
			// With an IStrokePaletteProvider, drawing goes through a PenSelector built from the
			// asset manager and the default pen, so the provider can vary the stroke per point.
			// Any other provider, or none, uses the single pen.
			if (paletteProvider instanceof IStrokePaletteProvider) {
				final IStrokePaletteProvider strokePaletteProvider = (IStrokePaletteProvider) paletteProvider;

				seriesDrawingManager.iterateColumnsAsLines(drawingContext, new PenSelector(assetManager, pen2D),
						this.currentRenderPassData.xCoords, this.currentRenderPassData.yCoords, strokePaletteProvider, this.currentRenderPassData.zeroLineCoord);

			} else {

				seriesDrawingManager.iterateColumnsAsLines(drawingContext, pen2D, this.currentRenderPassData.xCoords, this.currentRenderPassData.yCoords,
						this.currentRenderPassData.zeroLineCoord);
			}

			seriesDrawingManager.endDraw();
		}
		
		// Runs whether or not the lines were drawn, after them, using the pass data's coordinates.
		drawPointMarkers(renderContext, assetManager, renderPassData.xCoords, renderPassData.yCoords);
	}

	@Override
	public void applyThemeProvider(final IThemeProvider themeProvider) {
		super.applyThemeProvider(themeProvider);
		
		// Sets the theme's column line style as a weak value, after super so that this style is
		// the one left in place.
		this.strokeStyle.setWeakValue(themeProvider.getDefaultColumnLineStyle());
	}
}
