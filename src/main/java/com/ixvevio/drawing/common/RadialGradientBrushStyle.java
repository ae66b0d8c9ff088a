/*
 * Brush style that paints an elliptical radial gradient whose center and radii are fractions of
 * the target rectangle. initPaint turns them into pixels and builds a circular RadialGradient with
 * the horizontal radius. A scale matrix around the center then squashes or stretches it vertically
 * so the vertical radius is honored.
 */
package com.ixvevio.drawing.common;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;

import java.util.Arrays;

public class RadialGradientBrushStyle extends BrushStyle {

    /**
     * Reused across initPaint calls; setScale overwrites it each time.
     */
    private final Matrix matrix = new Matrix();

    public final float centerX;
    public final float centerY;
    public final float radiusX;
    public final float radiusY;
    public final int[] colors;
    public final float[] stops;
    public final TileMode tileMode;

    public RadialGradientBrushStyle(float centerX, float centerY, float radiusX, float radiusY, int[] colors, float[] stops, TileMode tileMode) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.colors = colors;
        this.stops = stops;
        this.tileMode = tileMode;
    }

    public RadialGradientBrushStyle(float centerX, float centerY, float radiusX, float radiusY, int centerColor, int edgeColor, TileMode tileMode) {
        this(centerX, centerY, radiusX, radiusY, new int[]{centerColor, edgeColor}, new float[]{0, 1}, tileMode);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void initPaint(Paint paint, int dRectX, int dRectY, int dRectWidth, int dRectHeight) {

        // The center is made absolute by adding the rectangle offset, whereas
        // LinearGradientBrushStyle shifts through its matrix instead.
        final float dX0 = centerX * dRectWidth + dRectX;
        final float dY0 = centerY * dRectHeight + dRectY;
        // Radii are scaled by the rectangle size only; radiusX 0.5 and radiusY 0.25 in a 100 by 80
        // rectangle give 50 and 20 pixels, so the vertical scale below is 20 / 50 = 0.4.
        final float dX1 = radiusX * dRectWidth;
        final float dY1 = radiusY * dRectHeight;

        // The shader itself is circular with radius dX1; dY1 only takes effect through the matrix.
        final RadialGradient finalGradient = new RadialGradient(dX0, dY0, dX1, colors, stops, tileMode.shaderTileMode);
        // To scale Y we need the coordinates system which translates on the gradient center dX0 by X and dY0 by Y, also here we scale Y on the value = dY1/dX1
        // and because we use matrix we should return the coordinates system to original one.
        matrix.setScale(1, dY1/dX1, dX0, dY0);
        finalGradient.setLocalMatrix(matrix);
        paint.setShader(finalGradient);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RadialGradientBrushStyle that = (RadialGradientBrushStyle) o;

        return Float.compare(that.centerX, centerX) == 0
                && Float.compare(that.centerY, centerY) == 0
                && Float.compare(that.radiusX, radiusX) == 0
                && Float.compare(that.radiusY, radiusY) == 0
                && Arrays.equals(colors, that.colors)
                && Arrays.equals(stops, that.stops)
                && tileMode == that.tileMode;

    }

    @Override
    public int hashCode() {
        int result;
        // The hash mirrors equals field by field; a signed zero in any coordinate contributes 0.
        result = (centerX != +0.0f ? Float.floatToIntBits(centerX) : 0);
        result = 31 * result + (centerY != +0.0f ? Float.floatToIntBits(centerY) : 0);
        result = 31 * result + (radiusX != +0.0f ? Float.floatToIntBits(radiusX) : 0);
        result = 31 * result + (radiusY != +0.0f ? Float.floatToIntBits(radiusY) : 0);
        result = 31 * result + Arrays.hashCode(colors);
        result = 31 * result + Arrays.hashCode(stops);
        result = 31 * result + tileMode.hashCode();
        return result;
    }
}
