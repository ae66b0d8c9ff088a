/*
 * Lists the drawing operations a series uses during one render. A draw is framed by beginDraw,
 * which receives the render context and pass data, and endDraw. Between them a series either draws
 * single lines, boxes and textures, or uses the iterate methods, which walk parallel x and y
 * coordinate arrays. Each column, line, mountain and point iterator has two overloads. One takes a
 * dynamic colour provider plus a palette provider so colours can vary per point. The other takes a
 * single fixed path colour.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.support.annotation.Nullable;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

public interface ISeriesDrawingManager {
    /**
     * Opens a draw for one render pass; all primitive and iterate calls belong between this and
     * endDraw.
     */
    void beginDraw(IRenderContext2D renderContext, ISeriesRenderPassData renderPassData);
    void endDraw();

    void drawLine(float x1, float y1, float x2, float y2, IPen2D pen2D);
    /**
     * Fills the rectangle with the brush and outlines it with the stroke pen.
     */
    void drawBox(float left, float top, float right, float bottom, IBrush2D brush2D, IPen2D strokePen);

    void drawTexture(ITexture2D texture2D, float left, float top, float width, float height);

    /**
     * Columns are split into upper and lower drawing contexts with separate colour providers;
     * colorCodeOffset and dataPointWidth are passed to the implementation, and both palette
     * providers may be null.
     */
    void iterateColumns(IDrawingContext upperPathDrawingAdapter, IDynamicPathColorProvider upperFillColorProvider, IDrawingContext lowerPathDrawingAdapter, IDynamicPathColorProvider lowerFillColorProvider, FloatValues xValues, FloatValues yValues, @Nullable IStrokePaletteProvider strokePaletteProvider, @Nullable IFillPaletteProvider fillPaletteProvider, float colorCodeOffset, float dataPointWidth);
    /**
     * Fixed-colour variant; zeroLineY gives the baseline the columns are drawn against.
     */
    void iterateColumns(IDrawingContext upperPathDrawingAdapter, IPathColor upperFillColor, IDrawingContext lowerPathDrawingAdapter, IPathColor lowerFillColor, FloatValues xValues, FloatValues yValues, float dataPointWidth, float zeroLineY);

    /**
     * Draws columns as lines instead of filled bars, down to zeroLineY.
     */
    void iterateColumnsAsLines(IDrawingContext drawingContext, IDynamicPathColorProvider dynamicPathColorProvider, FloatValues xValues, FloatValues yValues, IStrokePaletteProvider strokePaletteProvider, final float zeroLineY);
    void iterateColumnsAsLines(IDrawingContext drawingContext, IPathColor penStyleColor, FloatValues xValues, FloatValues yValues, final float zeroLineY);

    /**
     * isNeedZeroLine and zeroLineY control whether the area is closed down to a baseline.
     */
    void iterateMountainArea(IDrawingContext areaDrawingContext, IDynamicPathColorProvider areaColorProvider, FloatValues xValues, FloatValues yValues, IFillPaletteProvider fillPaletteProvider, final boolean isNeedZeroLine, final boolean isStrokePattern, final float zeroLineY);
    void iterateMountainArea(IDrawingContext areaDrawingContext, IPathColor color, FloatValues xValues, FloatValues yValues, final boolean isNeedZeroLine, final boolean isStrokePattern, final float zeroLineY);

    /**
     * isStrokePattern and isAntiAliasing are passed through to the line drawing.
     */
    void iterateLines(IDrawingContext drawingContext, IDynamicPathColorProvider dynamicPathColorProvider, FloatValues xValues, FloatValues yValues, IStrokePaletteProvider strokePaletteProvider, final boolean isStrokePattern, final boolean isAntiAliasing);
    void iterateLines(IDrawingContext drawingContext, IPathColor penStyleColor, FloatValues xValues, FloatValues yValues, final boolean isStrokePattern, final boolean isAntiAliasing);

    /**
     * Draws point markers at each x/y pair, optionally coloured per point by the marker palette
     * provider.
     */
    void iteratePoints(IDrawingContext drawingContext, IDynamicPathColorProvider dynamicPathColorProvider, FloatValues xValues, FloatValues yValues, IPointMarkerPaletteProvider pointMarkerPaletteProvider);
    void iteratePoints(IDrawingContext drawingContext, IPathColor color, FloatValues xValues, FloatValues yValues);

    /**
     * A band uses yValues and y1Values as its two edges, with a separate colour for each.
     */
    void iterateBandArea(IDrawingContext areaDrawingContext, IPathColor firstArgumentPathColor, IPathColor secondArgumentPathColor, FloatValues xValues, FloatValues yValues, FloatValues y1Values, final boolean isNeedZeroLine, final boolean isStrokePattern, final boolean isAntiAliasing);
}
