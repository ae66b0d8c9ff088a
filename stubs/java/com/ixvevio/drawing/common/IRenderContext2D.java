// Stand-in for the missing part of the com.ixvevio charting library: the drawing target of a render pass (lines, rects, ellipses, sprites, textures, text).
package com.ixvevio.drawing.common;

import android.graphics.Canvas;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IDisposable;

public interface IRenderContext2D extends IDisposable {
    int getViewportWidth();

    int getViewportHeight();

    void drawLine(float x1, float y1, float x2, float y2, IPen2D pen);

    void drawRect(float x1, float y1, float x2, float y2, IPen2D pen);

    void fillRect(float x1, float y1, float x2, float y2, IBrush2D brush);

    void drawEllipse(float cX, float cY, float width, float height, IPen2D pen, IBrush2D brush);

    void drawEllipse(float cX, float cY, float width, float height, IPen2D pen);

    void drawEllipse(float cX, float cY, float width, float height, IBrush2D brush);

    void drawSprite(ISprite2D sprite, float cX, float cY);

    IPathDrawingContext beginLine(IPen2D pen, float initialCapacity, float growCoefficient);

    IPathDrawingContext beginTrianglesStrip(IBrush2D brush, float initialCapacity, float growCoefficient);

    void drawLines(float[] points, int pointsOffset, int pointsCount, IPen2D pen);

    void drawLinesStrip(float[] points, int pointsOffset, int pointsCount, IPen2D pen);

    void drawTrianglesStrip(float[] points, int pointsOffset, int pointsCount, IBrush2D brush);

    void drawSprites(float[] points, int pointsOffset, int pointsCount, ISprite2D sprite);

    void drawRects(float[] points, int pointsOffset, int pointsCount, IPen2D pen);

    void fillRects(float[] points, int rectsOffset, int rectsCount, IBrush2D brush);

    void drawEllipses(float[] points, int rectsOffset, int rectsCount, float width, float height, IPen2D pen, IBrush2D brush);

    void drawEllipses(float[] points, int rectsOffset, int rectsCount, float width, float height, IPen2D pen);

    void drawEllipses(float[] points, int rectsOffset, int rectsCount, float width, float height, IBrush2D brush);

    void drawTexture(ITexture2D texture, float x0, float y0, float x1, float y1);

    void drawTexture(ITexture2D texture, float[] points, int pointsOffset, int pointsCount);

    void setTexturePixels(ITexture2D texture, int[] pixels, int stride);

    void setTexturePixels(ITexture2D texture, int left, int top, int right, int bottom, int[] pixels, int stride);

    /** Runs the command on a canvas that draws into the texture. */
    void drawCanvasTexture(ITexture2D texture, Action1<Canvas> command);

    void clear();

    void translate(float dx, float dy);

    void scale(float sx, float sy);

    void rotate(float degrees);

    void setClipRect(float left, float top, float right, float bottom);

    void save();

    void restore();

    void drawText(IFont font, float x, float y, int color, String text);

    ITextDrawingContext beginTextDrawing(IFont font, int color);
}
