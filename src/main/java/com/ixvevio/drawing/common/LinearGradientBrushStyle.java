/*
 * Brush style that paints a linear gradient whose endpoints are given as fractions of the target
 * rectangle. initPaint scales these fractions by the rectangle size and builds an Android
 * LinearGradient at the origin. A translation matrix then moves it onto the rectangle before it is
 * installed as the paint's shader.
 */
package com.ixvevio.drawing.common;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Arrays;

public class LinearGradientBrushStyle extends BrushStyle {

    /**
     * Reused by every initPaint call; setTranslate replaces its previous contents each time.
     */
    private final Matrix matrix = new Matrix();

    public final float x0;
    public final float y0;
    public final float x1;
    public final float y1;
    public final int[] colors;
    public final float[] stops;
    public final TileMode tileMode;

    public LinearGradientBrushStyle(float x0, float y0, float x1, float y1, int[] colors, float[] stops, TileMode tileMode) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.colors = colors;
        this.stops = stops;
        this.tileMode = tileMode;
    }

    public LinearGradientBrushStyle(float x0, float y0, float x1, float y1, int startColor, int endColor, TileMode tileMode) {
        this(x0, y0, x1, y1, new int[]{startColor, endColor}, new float[]{0, 1}, tileMode);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void initPaint(Paint paint, int dRectX, int dRectY, int dRectWidth, int dRectHeight) {
        // Endpoints are scaled relative to the rectangle's origin; for x0 = 0, x1 = 1 and a
        // rectangle 200 wide at x 30, the gradient spans 0 to 200 and the translation below moves
        // it to 30 through 230.
        final float dX0 = x0 * dRectWidth;
        final float dY0 = y0 * dRectHeight;
        final float dX1 = x1 * dRectWidth;
        final float dY1 = y1 * dRectHeight;

        // A new shader is built on each call; colors and stops are passed straight through, so
        // their lengths must agree as LinearGradient requires.
        final LinearGradient finalGradient = new LinearGradient(dX0, dY0, dX1, dY1, colors, stops, tileMode.shaderTileMode);
        matrix.setTranslate(dRectX, dRectY);
        finalGradient.setLocalMatrix(matrix);
        paint.setShader(finalGradient);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LinearGradientBrushStyle that = (LinearGradientBrushStyle) o;

        return Float.compare(that.x0, x0) == 0
                && Float.compare(that.x1, x1) == 0
                && Float.compare(that.y0, y0) == 0
                && Float.compare(that.y1, y1) == 0
                && Arrays.equals(colors, that.colors)
                && Arrays.equals(stops, that.stops)
                && tileMode == that.tileMode;

    }

    @Override
    public int hashCode() {
        int result;
        // The hash mirrors equals: the four coordinates, then array contents, then the tile mode;
        // a signed zero coordinate contributes 0.
        result = (x0 != +0.0f ? Float.floatToIntBits(x0) : 0);
        result = 31 * result + (x1 != +0.0f ? Float.floatToIntBits(x1) : 0);
        result = 31 * result + (y0 != +0.0f ? Float.floatToIntBits(y0) : 0);
        result = 31 * result + (y1 != +0.0f ? Float.floatToIntBits(y1) : 0);
        result = 31 * result + Arrays.hashCode(colors);
        result = 31 * result + Arrays.hashCode(stops);
        result = 31 * result + tileMode.hashCode();
        return result;
    }
}
