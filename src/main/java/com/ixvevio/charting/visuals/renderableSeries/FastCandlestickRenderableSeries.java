/*
 * Draws OHLC data as candlesticks. Each point gets a wick from the high to the top of its box, a
 * second wick from the box bottom to the low, and a box between open and close. Up or down pens
 * and brushes are picked by whether close is at least open. When a data point is one pixel wide or
 * less, the series draws with drawAsLines instead. If the palette provider implements the stroke
 * or fill palette interfaces, it can replace the pen or brush point by point.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.util.SparseArray;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CandlestickHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestOhlcPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.PaletteProviderBase;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

public class FastCandlestickRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends OhlcRenderableSeriesBase<TX, TY, OhlcRenderPassData> {
    /**
     * Both fills start as a SolidBrushStyle with a fixed colour integer and are set again as weak
     * values by applyThemeProvider.
     */
    protected final SmartProperty<BrushStyle> fillUpBrushStyle = new SmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(16777215));
    protected final SmartProperty<BrushStyle> fillDownBrushStyle = new SmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(-12156236));

    /**
     * Subclass hook for custom pass data and providers; no series info provider is set here.
     */
    protected FastCandlestickRenderableSeries(OhlcRenderPassData currentRenderPassData, IHitProvider<? super OhlcRenderPassData> hitProvider, INearestPointProvider<? super OhlcRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
    }

    /**
     * Default wiring uses a candlestick-specific hit provider and OHLC nearest-point lookup.
     */
    public FastCandlestickRenderableSeries() {
        this(
                new OhlcRenderPassData(),
                new CandlestickHitProvider(),
                new NearestOhlcPointProvider()
        );
    }

    // /////////////////////////////////////////////////////////////////////////
    // Properties
    // /////////////////////////////////////////////////////////////////////////

    public final BrushStyle getFillUpBrushStyle() {
        return fillUpBrushStyle.getValue();
    }

    public final void setFillUpBrushStyle(BrushStyle fillBrushStyle) {
        this.fillUpBrushStyle.setStrongValue(fillBrushStyle);
    }

    public final BrushStyle getFillDownBrushStyle() {
        return fillDownBrushStyle.getValue();
    }

    public final void setFillDownBrushStyle(BrushStyle fillBrushStyle) {
        this.fillDownBrushStyle.setStrongValue(fillBrushStyle);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // Theme defaults go in through setWeakValue, while the public setters use setStrongValue.
        fillDownBrushStyle.setWeakValue(themeProvider.getDefaultCandleFillDownStyle());
        fillUpBrushStyle.setWeakValue(themeProvider.getDefaultCandleFillUpStyle());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, OhlcRenderPassData renderPassData) {
        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);

        drawingManager.beginDraw(renderContext, renderPassData);
        // A box needs more than one pixel of width. For example, dataPointWidthPx 0.8 takes the
        // line path, while 1.5 draws candles reaching 0.75 px to each side of x.
        if (renderPassData.dataPointWidthPx > 1f) {
            drawCandles(assetManager, drawingManager, renderPassData);
        } else {
            drawAsLines(assetManager, drawingManager, renderPassData);
        }
        drawingManager.endDraw();
    }

    private void drawCandles(IAssetManager2D assetManager, ISeriesDrawingManager drawingManager, OhlcRenderPassData renderPassData) {
        final PenStyle strokeUpPen = getStrokeUpStyle();
        final PenStyle strokeDownPen = getStrokeDownStyle();
        final BrushStyle fillUpBrush = getFillUpBrushStyle();
        final BrushStyle fillDownBrush = getFillDownBrushStyle();

        // If any one of the four styles is null, nothing is drawn, even when the others are set.
        if (strokeUpPen == null || strokeDownPen == null || fillUpBrush == null || fillDownBrush == null) {
            return;
        }
        // Also returns when all four are invisible; one visible style is enough for every candle
        // to be drawn with all four.
        if (!strokeUpPen.isVisible() && !strokeDownPen.isVisible() && !fillUpBrush.isVisible() && !fillDownBrush.isVisible()) {
            return;
        }

        final IPen2D upLinePen = assetManager.createPen(strokeUpPen);
        final IPen2D downLinePen = assetManager.createPen(strokeDownPen);
        final IBrush2D upBrush = assetManager.createBrush(fillUpBrush);
        final IBrush2D downBrush = assetManager.createBrush(fillDownBrush);

        // All arrays are read at the same index i, for the first pointsCount entries only.
        int pointsCount = renderPassData.pointsCount();
        float[] xCoords = renderPassData.xCoords.getItemsArray();
        float[] lowCoords = renderPassData.lowCoords.getItemsArray();
        float[] highCoords = renderPassData.highCoords.getItemsArray();
        float[] openCoords = renderPassData.openCoords.getItemsArray();
        float[] closeCoords = renderPassData.closeCoords.getItemsArray();
        // Direction comes from the raw open and close values, while the geometry uses the pixel
        // coordinate arrays.
        double[] openValues = renderPassData.openValues.getItemsArray();
        double[] closeValues = renderPassData.closeValues.getItemsArray();

        // A 10 px data point gives halfCandleWidth 5, so the box spans x0-5 to x0+5.
        float halfCandleWidth = renderPassData.dataPointWidthPx / 2;

        // Both lookups use the same provider; the null checks below treat a missing interface as
        // no palette of that kind.
        IStrokePaletteProvider strokePaletteProvider = Guard.as(this.getPaletteProvider(), IStrokePaletteProvider.class);
        IFillPaletteProvider fillPaletteProvider = Guard.as(this.getPaletteProvider(), IFillPaletteProvider.class);

        boolean strokePalette = (strokePaletteProvider != null);
        boolean fillPalette = (fillPaletteProvider != null);

        if (strokePalette || fillPalette) {
            // Styles are cached per colour for this call only, so points with the same palette
            // colour reuse one style object when asking the asset manager for a pen or brush.
            SparseArray<PenStyle> palettePens = new SparseArray<PenStyle>();
            SparseArray<BrushStyle> paletteBrushes = new SparseArray<BrushStyle>();

            // When a palette kind is absent, an empty array is used, and its flag keeps it from
            // ever being indexed.
            int[] strokeColors = (strokePalette) ? strokePaletteProvider.getStrokeColors().getItemsArray() : new int[0];
            int[] fillColors = (fillPalette) ? fillPaletteProvider.getFillColors().getItemsArray() : new int[0];

            for (int i = 0; i < pointsCount; i++) {
                double open = openValues[i];
                double close = closeValues[i];

                // Equal open and close count as up. For open 10 and close 12, boxTop is
                // closeCoords[i] and boxBottom is openCoords[i]; for open 12 and close 10, the two
                // swap.
                boolean isUp = close >= open;
                float x0 = xCoords[i];
                float left = x0 - halfCandleWidth, right = x0 + halfCandleWidth;
                float low = lowCoords[i], high = highCoords[i];

                float boxTop = isUp ? closeCoords[i] : openCoords[i];
                float boxBottom = isUp ? openCoords[i] : closeCoords[i];

                final IPen2D pen2d;

                if (strokePalette) {

                    final int strokeColor = strokeColors[i];
                    // A colour equal to PaletteProviderBase.DEFAULT_COLOR means no override, so
                    // the point falls back to the up or down pen.
                    final boolean isCustomStroke = strokeColor != PaletteProviderBase.DEFAULT_COLOR;

                    if (isCustomStroke) {
                        PenStyle palettePen = palettePens.get(strokeColor);

                        if (palettePen == null) {
                            // A palette pen copies the up pen's anti-aliasing and thickness and
                            // changes only the colour, even for down candles.
                            palettePen = new PenStyle(strokeColor, strokeUpPen.antiAliasing, strokeUpPen.thickness);
                            palettePens.put(strokeColor, palettePen);

                        }

                        pen2d = assetManager.createPen(palettePen);
                    } else {
                        pen2d = isUp ? upLinePen : downLinePen;
                    }

                } else {
                    pen2d = isUp ? upLinePen : downLinePen;
                }

                final IBrush2D brush2d;
                if (fillPalette) {

                    final int fillColor = fillColors[i];
                    final boolean isCustomFill = fillColor != PaletteProviderBase.DEFAULT_COLOR;

                    if (isCustomFill) {
                        BrushStyle paletteBrush = paletteBrushes.get(fillColor);
                        if (paletteBrush == null) {
                            // Palette fills are always solid brushes of the given colour.
                            paletteBrush = new SolidBrushStyle(fillColor);

                            paletteBrushes.put(fillColor, paletteBrush);
                        }

                        brush2d = assetManager.createBrush(paletteBrush);
                    } else {
                        brush2d = isUp ? upBrush : downBrush;
                    }
                } else {
                    brush2d = isUp ? upBrush : downBrush;
                }

                // Both wicks and the box outline use the same pen. The upper wick ends at boxTop
                // and the lower one starts at boxBottom, so neither crosses the box.
                drawingManager.drawLine(x0, high, x0, boxTop, pen2d);
                drawingManager.drawLine(x0, boxBottom, x0, low, pen2d);

                drawingManager.drawBox(left, boxTop, right, boxBottom, brush2d, pen2d);
            }
        } else {
            // Same geometry as the palette loop, but only the four prebuilt up and down assets are
            // used.
            for (int i = 0; i < pointsCount; i++) {
                double open = openValues[i];
                double close = closeValues[i];

                boolean isUp = close >= open;
                float x0 = xCoords[i];
                float left = x0 - halfCandleWidth, right = x0 + halfCandleWidth;
                float low = lowCoords[i], high = highCoords[i];

                float boxTop = isUp ? closeCoords[i] : openCoords[i];
                float boxBottom = isUp ? openCoords[i] : closeCoords[i];

                final IPen2D pen2d = isUp ? upLinePen : downLinePen;
                final IBrush2D brush2d = isUp ? upBrush : downBrush;

                drawingManager.drawLine(x0, high, x0, boxTop, pen2d);
                drawingManager.drawLine(x0, boxBottom, x0, low, pen2d);

                drawingManager.drawBox(left, boxTop, right, boxBottom, brush2d, pen2d);

            }
        }
    }
}
