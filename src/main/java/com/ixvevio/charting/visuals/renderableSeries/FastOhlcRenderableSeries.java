/*
 * Renders OHLC data as bars. Each point gets a vertical line from high to low, an open tick to its
 * left and a close tick to its right, and the bar is coloured up when close is at least open and
 * down otherwise. When points are one pixel wide or narrower, the series hands off to drawAsLines
 * instead. A stroke palette provider can override the colour of single points, and points it
 * leaves at the default colour keep the up and down pens. All drawing happens between one
 * beginDraw and endDraw call on the shared drawing manager.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.util.SparseArray;

import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CandlestickHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestOhlcPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.PaletteProviderBase;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastOhlcRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends OhlcRenderableSeriesBase<TX, TY, OhlcRenderPassData> {

    /**
     * Default wiring: candlestick hit testing and OHLC nearest-point lookup over a fresh
     * OhlcRenderPassData.
     */
    public FastOhlcRenderableSeries() {
        this(new OhlcRenderPassData(),
             new CandlestickHitProvider(),
             new NearestOhlcPointProvider());
    }

    protected FastOhlcRenderableSeries(
            OhlcRenderPassData currentRenderPassData,
            IHitProvider<? super OhlcRenderPassData> hitProvider,
            INearestPointProvider<? super OhlcRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);

    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, OhlcRenderPassData renderPassData) {
        ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
        drawingManager.beginDraw(renderContext, renderPassData);

        // Bars with ticks are drawn only when a point is wider than one pixel; at 1 px or less,
        // for example 0.8, drawAsLines runs instead.
        if (renderPassData.dataPointWidthPx > 1) {
            drawCandlesticks(assetManager, drawingManager, renderPassData);
        } else {
            drawAsLines(assetManager, drawingManager, renderPassData);
        }

        drawingManager.endDraw();
    }

    private void drawCandlesticks(IAssetManager2D assetManager, ISeriesDrawingManager drawingManager, OhlcRenderPassData renderPassData) {
        PenStyle penUpStyle = getStrokeUpStyle();
        PenStyle penDownStyle = getStrokeDownStyle();
        // Returns without drawing if either pen style is missing or if both are hidden; if just
        // one is hidden, the loop still runs and uses that pen for its points.
        if (penUpStyle == null || penDownStyle == null || (!penUpStyle.isVisible() && !penDownStyle.isVisible())) {
            return;
        }
        final IPen2D penUp = assetManager.createPen(penUpStyle);
        final IPen2D penDown = assetManager.createPen(penDownStyle);

        // Every coordinate and value array is indexed by point from 0 to sz - 1, so each must hold
        // at least pointsCount() items.
        final int sz = renderPassData.pointsCount();
        final float[] xCoords = renderPassData.xCoords.getItemsArray();
        final float[] lowCoords = renderPassData.lowCoords.getItemsArray();
        final float[] highCoords = renderPassData.highCoords.getItemsArray();
        final float[] openCoords = renderPassData.openCoords.getItemsArray();
        final float[] closeCoords = renderPassData.closeCoords.getItemsArray();
        final double[] openValues = renderPassData.openValues.getItemsArray();
        final double[] closeValues = renderPassData.closeValues.getItemsArray();
        // Half the bar width sets the tick length: with dataPointWidthPx 10 and x 100, the open
        // tick runs from 95 to 100 and the close tick from 105 to 100.
        final float offset = renderPassData.dataPointWidthPx / 2;

        IStrokePaletteProvider paletteProvider = Guard.as(getPaletteProvider(), IStrokePaletteProvider.class);
        if (paletteProvider != null) {
            // The cache lives only for this call and holds one PenStyle per distinct colour, so
            // repeated colours reuse one style object; a pen is still requested from the asset
            // manager for every such point.
            SparseArray<PenStyle> penStyleCache = new SparseArray<PenStyle>();
            // Colours are indexed by the same i as the points, so the provider's array must hold
            // at least sz entries.
            int[] strokeColors = paletteProvider.getStrokeColors().getItemsArray();
            for (int i = 0; i < sz; i++) {
                final double openValue = openValues[i];
                final double closeValue = closeValues[i];

                final float x = xCoords[i];
                final float dx5 = x - offset;
                final float dx2 = x + offset;
                final float highCoord = highCoords[i];
                final float lowCoord = lowCoords[i];
                final float openCoord = openCoords[i];
                final float closeCoord = closeCoords[i];
                int strokeColor = strokeColors[i];

                IPen2D pen;
                // DEFAULT_COLOR marks a point the provider did not recolour; it falls back to the
                // up/down choice, where equal open and close counts as up.
                if (strokeColor == PaletteProviderBase.DEFAULT_COLOR) {
                    final boolean isLineUpColor = closeValue >= openValue;
                    pen = isLineUpColor ? penUp : penDown;
                } else {
                    PenStyle penStyle = penStyleCache.get(strokeColor);
                    if (penStyle == null) {
                        // Custom-coloured pens take their antialiasing and thickness from the up
                        // style, whatever the point's direction.
                        penStyle = new PenStyle(strokeColor, penUpStyle.antiAliasing, penUpStyle.thickness);
                        penStyleCache.put(strokeColor, penStyle);
                    }
                    pen = assetManager.createPen(penStyle);
                }

                // Draws three lines per point in this order: the vertical line from high to low at
                // x, the open tick from the left edge to x, and the close tick from the right edge
                // to x.
                drawingManager.drawLine(x, highCoord, x, lowCoord, pen);
                drawingManager.drawLine(dx5, openCoord, x, openCoord, pen);
                drawingManager.drawLine(dx2, closeCoord, x, closeCoord, pen);
            }
        } else {
            // Without a stroke palette provider, every point is drawn with either penUp or
            // penDown.
            for (int i = 0; i < sz; i++) {
                final double openValue = openValues[i];
                final double closeValue = closeValues[i];
                final boolean isLineUpColor = closeValue >= openValue;

                final float x = xCoords[i];
                final float dx5 = x - offset;
                final float dx2 = x + offset;
                final float highCoord = highCoords[i];
                final float lowCoord = lowCoords[i];
                final float openCoord = openCoords[i];
                final float closeCoord = closeCoords[i];

                IPen2D pen = isLineUpColor ? penUp : penDown;
                drawingManager.drawLine(x, highCoord, x, lowCoord, pen);
                drawingManager.drawLine(dx5, openCoord, x, openCoord, pen);
                drawingManager.drawLine(dx2, closeCoord, x, closeCoord, pen);
            }
        }
    }
}
