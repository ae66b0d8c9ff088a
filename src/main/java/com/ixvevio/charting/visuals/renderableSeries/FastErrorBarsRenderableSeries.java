/*
 * Draws error bars for a series whose base class supplies per-point high and low values, turning
 * this series' properties into fields of an ErrorBarsRenderPassData. In a render pass,
 * internalUpdate runs first: the base update fills the pass data, then this class works out the
 * bar width in pixels and copies the error mode and direction into the same object. internalDraw
 * then reads that shared pass data. It hands it, with one pen per stroke style, to
 * DrawingHelper.drawErrorBars between beginDraw and endDraw of the series drawing manager.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultErrorBarsSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ErrorBarsHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestHorizontalPointProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastErrorBarsRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends HlRenderableSeriesBase<TX, TY, ErrorBarsRenderPassData> {

    /**
     * Pen style for the low side of each bar, read by internalDraw. It is built from the series
     * strokeStyle property and invalidateElementCallback, the same way as strokeHighStyle.
     */
    protected final SmartProperty<PenStyle> strokeLowStyle = new SmartProperty<>(strokeStyle, invalidateElementCallback);


    protected final SmartProperty<PenStyle> strokeHighStyle = new SmartProperty<>(strokeStyle, invalidateElementCallback);

    /**
     * Bars run vertically by default; the setter replaces this with setStrongValue.
     */
    protected final SmartProperty<ErrorDirection> errorDirection = new SmartProperty<>(invalidateElementCallback, ErrorDirection.Vertical);

    /**
     * Both sides of each bar are drawn by default (ErrorMode.Both).
     */
    protected final SmartProperty<ErrorMode> errorMode = new SmartProperty<>(invalidateElementCallback, ErrorMode.Both);

    /**
     * Fraction of the pixel step between neighbouring points that each bar takes; internalUpdate
     * multiplies it by that step.
     */
    protected final SmartPropertyDouble dataPointWidth = new SmartPropertyDouble(invalidateElementCallback, 0.8);

    /**
     * Subclasses can pass their own pass data, hit provider and nearest-point provider;
     * DefaultErrorBarsSeriesInfoProvider is installed in every case.
     */
    protected FastErrorBarsRenderableSeries(final ErrorBarsRenderPassData currentRenderPassData,
                                            final IHitProvider<? super ErrorBarsRenderPassData> hitProvider,
                                            final INearestPointProvider<? super ErrorBarsRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);

        setSeriesInfoProvider(new DefaultErrorBarsSeriesInfoProvider());
    }

    /**
     * Default wiring: a new pass data object, ErrorBarsHitProvider for hit tests and
     * NearestHorizontalPointProvider for nearest-point lookups.
     */
    public FastErrorBarsRenderableSeries() {
        this(new ErrorBarsRenderPassData(), new ErrorBarsHitProvider(), new NearestHorizontalPointProvider());
    }

    public final PenStyle getStrokeLowStyle() {
        return strokeLowStyle.getValue();
    }

    public final void setStrokeLowStyle(PenStyle strokeStyle) {
        strokeLowStyle.setStrongValue(strokeStyle);
    }

    public final PenStyle getStrokeHighStyle() {
        return strokeHighStyle.getValue();
    }

    public final void setStrokeHighStyle(PenStyle strokeStyle) {
        strokeHighStyle.setStrongValue(strokeStyle);
    }

    public final ErrorDirection getErrorDirection() {
        return errorDirection.getValue();
    }

    public final void setErrorDirection(ErrorDirection errorDirection) {
        this.errorDirection.setStrongValue(errorDirection);
    }

    public final ErrorMode getErrorMode() {
        return errorMode.getValue();
    }

    public final void setErrorMode(ErrorMode errorMode) {
        this.errorMode.setStrongValue(errorMode);
    }

    public final double getDataPointWidth() {
        return dataPointWidth.getValue();
    }

    public final void setDataPointWidth(double dataPointWidth) {
        this.dataPointWidth.setStrongValue(dataPointWidth);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager2D, RenderPassState renderPassState) {
        super.internalUpdate(assetManager2D, renderPassState);

        final ICoordinateCalculator xCoordinateCalculator = currentRenderPassData.getXCoordinateCalculator();
        final float xAxisDimension = xCoordinateCalculator.getViewportDimension();
        // The step comes from the xCoords already in the pass data, so super.internalUpdate must
        // run first. With a 40 px step and the default 0.8, each bar is 32 px wide.
        final float step = DrawingHelper.calculateStep(currentRenderPassData.xCoords, xAxisDimension);
        currentRenderPassData.dataPointWidthPx = (float) (step * getDataPointWidth());

        // Mode and direction are copied so drawing uses the values from this update rather than
        // the live properties.
        currentRenderPassData.errorMode = getErrorMode();
        currentRenderPassData.errorDirection = getErrorDirection();
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ErrorBarsRenderPassData renderPassData) {
        final PenStyle highStrokeStyle = getStrokeHighStyle();
        final PenStyle lowStrokeStyle = getStrokeLowStyle();

        // Nothing is drawn when either style is null or neither is visible. If only one style is
        // visible, both pens are still created and passed on.
        if(highStrokeStyle == null || lowStrokeStyle == null || (highStrokeStyle.isVisible() || lowStrokeStyle.isVisible()) == false) {
            return;
        }

        final IPen2D highStrokePen = assetManager.createPen(highStrokeStyle);
        final IPen2D lowStrokePen = assetManager.createPen(lowStrokeStyle);

        final ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);

        // beginDraw and endDraw bracket drawErrorBars, which receives the low pen before the high
        // pen.
        seriesDrawingManager.beginDraw(renderContext, currentRenderPassData);

        DrawingHelper.drawErrorBars(currentRenderPassData, seriesDrawingManager, lowStrokePen, highStrokePen);

        seriesDrawingManager.endDraw();
    }
}
