/*
 * Wraps another render context so a component can draw in its own region as though that region
 * were the whole viewport. onBeginDrawing records the target and saves its state. It then applies
 * either an offset and optional clip for a bounds rectangle or a rotating transform, and stores
 * the matching viewport size. Every drawing, transform and state call is forwarded unchanged to
 * the target, so coordinates are read in that local frame. onEndDrawing restores the saved state
 * and resets the wrapper, so begin and end must be paired and drawing calls made only in between.
 */
package com.ixvevio.drawing.common;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.DisposableBase;

public final class RegionRenderContextWrapper extends DisposableBase implements IRenderContext2D {

    /**
     * Set only between onBeginDrawing and onEndDrawing; every forwarded call needs onBeginDrawing
     * first, since it is null otherwise.
     */
    private IRenderContext2D target;
    private int viewportWidth;
    private int viewportHeight;

    public void onBeginDrawing(IRenderContext2D renderContext, Rect bounds, boolean clipToBounds) {
        this.target = renderContext;
        viewportWidth = bounds.width();
        viewportHeight = bounds.height();
        // This save is matched by the single restore in onEndDrawing, so the offset and clip do
        // not carry over into later drawing on the target.
        target.save();
        target.translate(bounds.left, bounds.top);
        if (clipToBounds) {
            // The clip uses local coordinates because the translation is already applied; bounds
            // (20, 10, 120, 60) clip to 0,0 through 100,50, which covers exactly the bounds on the
            // target.
            target.setClipRect(0, 0, viewportWidth, viewportHeight);
        }
    }

    public void onBeginDrawing(IRenderContext2D renderContext, boolean rotate) {
        this.target = renderContext;
        // Rotated mode reports the target's height as its width and the target's width as its
        // height, so callers lay out along exchanged axes.
        if (rotate) {
            viewportWidth = renderContext.getViewportHeight();
            viewportHeight = renderContext.getViewportWidth();
            target.save();
            // Translate, rotate by 90 degrees, translate by the same length and mirror Y are
            // pushed after one save, so the single restore in onEndDrawing undoes all four
            // together.
            target.translate(viewportHeight, 0);
            target.rotate(90);
            target.translate(0, viewportHeight);
            target.scale(1, -1);
        } else {
            viewportWidth = renderContext.getViewportWidth();
            viewportHeight = renderContext.getViewportHeight();
            // The unrotated case still saves, so onEndDrawing's one restore always has a matching
            // save.
            target.save();
        }
    }

    public void onEndDrawing() {
        // Any save the caller issued through this wrapper must already be restored, or this
        // restore pops the caller's state instead of the one pushed at begin.
        target.restore();
        target = null;
        // With the sizes cleared, getViewportWidth and getViewportHeight report 0 outside a
        // drawing pass.
        viewportHeight = 0;
        viewportWidth = 0;
    }

    @Override
    public int getViewportWidth() {
        return viewportWidth;
    }

    @Override
    public int getViewportHeight() {
        return viewportHeight;
    }

    @Override
    public void drawLine(float x1, float y1, float x2, float y2, IPen2D pen) {
        // A plain pass-through; coordinates are local because the target already carries the
        // transform set at begin.
        target.drawLine(x1, y1, x2, y2, pen);
    }

    @Override
    public void drawRect(float x1, float y1, float x2, float y2, IPen2D pen) {
        target.drawRect(x1, y1, x2, y2, pen);
    }

    @Override
    public void fillRect(float x1, float y1, float x2, float y2, IBrush2D brush) {
        target.fillRect(x1, y1, x2, y2, brush);
    }

    @Override
    public void drawEllipse(float cX, float cY, float width, float height, IPen2D pen, IBrush2D brush) {
        target.drawEllipse(cX, cY, width, height, pen, brush);
    }

    @Override
    public void drawEllipse(float cX, float cY, float width, float height, IPen2D pen) {
        target.drawEllipse(cX, cY, width, height, pen);
    }

    @Override
    public void drawEllipse(float cX, float cY, float width, float height, IBrush2D brush) {
        target.drawEllipse(cX, cY, width, height, brush);
    }

    @Override
    public void drawSprite(ISprite2D sprite, float cX, float cY) {
        target.drawSprite(sprite, cX, cY);
    }

    @Override
    public IPathDrawingContext beginLine(IPen2D pen, float initialCapacity, float growCoefficient) {
        return target.beginLine(pen, initialCapacity, growCoefficient);
    }

    @Override
    public IPathDrawingContext beginTrianglesStrip(IBrush2D brush, float initialCapacity, float growCoefficient) {
        return target.beginTrianglesStrip(brush, initialCapacity, growCoefficient);
    }

    @Override
    public void drawLines(float[] points, int pointsOffset, int pointsCount, IPen2D pen) {
        target.drawLines(points, pointsOffset, pointsCount, pen);
    }

    @Override
    public void drawLinesStrip(float[] points, int pointsOffset, int pointsCount, IPen2D pen) {
        target.drawLinesStrip(points, pointsOffset, pointsCount, pen);
    }

    @Override
    public void drawTrianglesStrip(float[] points, int pointsOffset, int pointsCount, IBrush2D brush) {
        target.drawTrianglesStrip(points, pointsOffset, pointsCount, brush);
    }

    @Override
    public void drawSprites(float[] points, int pointsOffset, int pointsCount, ISprite2D sprite) {
        target.drawSprites(points, pointsOffset, pointsCount, sprite);
    }

    @Override
    public void drawRects(float[] points, int pointsOffset, int pointsCount, IPen2D pen) {
        target.drawRects(points, pointsOffset, pointsCount, pen);
    }

    @Override
    public void fillRects(float[] points, int rectsOffset, int rectsCount, IBrush2D brush) {
        target.fillRects(points, rectsOffset, rectsCount, brush);
    }

    @Override
    public void drawEllipses(float[] points, int rectsOffset, int rectsCount, float width, float height, IPen2D pen, IBrush2D brush) {
        target.drawEllipses(points, rectsOffset, rectsCount, width, height, pen, brush);
    }

    @Override
    public void drawEllipses(float[] points, int rectsOffset, int rectsCount, float width, float height, IPen2D pen) {
        target.drawEllipses(points, rectsOffset, rectsCount, width, height, pen);
    }

    @Override
    public void drawEllipses(float[] points, int rectsOffset, int rectsCount, float width, float height, IBrush2D brush) {
        target.drawEllipses(points, rectsOffset, rectsCount, width, height, brush);
    }

    @Override
    public void drawTexture(ITexture2D texture, float x0, float y0, float x1, float y1) {
        target.drawTexture(texture, x0, y0, x1, y1);
    }

    @Override
    public void drawTexture(ITexture2D texture, float[] points, int pointsOffset, int pointsCount) {
        target.drawTexture(texture, points, pointsOffset, pointsCount);
    }

    @Override
    public void setTexturePixels(ITexture2D texture, int[] pixels, int stride) {
        target.setTexturePixels(texture, pixels, stride);
    }

    @Override
    public void setTexturePixels(ITexture2D texture, int left, int top, int right, int bottom, int[] pixels, int stride) {
        target.setTexturePixels(texture, left, top, right, bottom, pixels, stride);
    }

    @Override
    public void drawCanvasTexture(ITexture2D texture, Action1<Canvas> command) {
        target.drawCanvasTexture(texture, command);
    }

    @Override
    public void clear() {
        target.clear();
    }

    @Override
    public void translate(float dx, float dy) {
        target.translate(dx, dy);
    }

    @Override
    public void scale(float sx, float sy) {
        target.scale(sx, sy);
    }

    @Override
    public void rotate(float degrees) {
        target.rotate(degrees);
    }

    @Override
    public void setClipRect(float left, float top, float right, float bottom) {
        // The clip rectangle is in the local frame and, like other state changes, stays on the
        // target until a restore.
        target.setClipRect(left, top, right, bottom);
    }

    @Override
    public void save() {
        // save and restore act on the target's own stack, the same one onBeginDrawing and
        // onEndDrawing use.
        target.save();
    }

    @Override
    public void restore() {
        target.restore();
    }

    @Override
    public void drawText(IFont font, float x, float y, int color, String text) {
        target.drawText(font, x, y, color, text);
    }

    @Override
    public ITextDrawingContext beginTextDrawing(IFont font, int color) {
        return target.beginTextDrawing(font, color);
    }

    /**
     * Does nothing; the target is not disposed here.
     */
    @Override
    public void dispose() {
    }
}
