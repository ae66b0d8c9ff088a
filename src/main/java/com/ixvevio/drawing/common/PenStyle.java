/*
 * Immutable stroke description (color, anti-aliasing, width in pixels, optional dash pattern, line
 * cap) that configures a Paint for stroking. Through equals and hashCode it is also the key under
 * which AssetManagerBase caches pens. The Builder starts from black, anti-aliased, 1 pixel, no
 * dashes and round caps. It converts thickness from density-independent units to pixels with its
 * display metrics and can copy every field from an existing style.
 */
package com.ixvevio.drawing.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixvevio.drawing.utility.ColorUtil;

import java.util.Arrays;

public class PenStyle extends Style {

    /**
     * A null dash array means a solid line; initPaint adds no dash effect for it.
     */
    private static final float[] defaultStrokeDashArray = null;
    private static final PenLineCap defaultLineCap = PenLineCap.Round;

    public final int color;
    public final boolean antiAliasing;
    public final float thickness;
    /**
     * The array is kept by reference and equals compares its contents, so changing it after
     * construction changes equality and the hash.
     */
    public final float[] strokeDashArray;
    public final PenLineCap strokeEndLineCap;

    public PenStyle(int color, boolean antiAliasing, float thickness, float[] strokeDashArray, PenLineCap strokeEndLineCap) {
        this.color = color;
        this.antiAliasing = antiAliasing;
        this.thickness = thickness;
        this.strokeDashArray = strokeDashArray;
        this.strokeEndLineCap = strokeEndLineCap;
    }

    public PenStyle() {
        this(Color.BLACK, true, 1, defaultStrokeDashArray, defaultLineCap);
    }

    public PenStyle(int color, boolean antiAliasing, float thickness) {
        this(color, antiAliasing, thickness, defaultStrokeDashArray, defaultLineCap);
    }

    public PenStyle(int color, boolean antiAliasing, float thickness, float[] strokeDashArray) {
        this(color, antiAliasing, thickness, strokeDashArray, defaultLineCap);
    }

    @Override
    public boolean isVisible() {
        return ColorUtil.alpha(color) > 0;
    }

    public void initPaint(Paint paint) {
        // Forces stroke mode so shapes drawn with this paint are outlined rather than filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(thickness);
        paint.setAntiAlias(antiAliasing);
        paint.setStrokeCap(strokeEndLineCap.paintCap);
        // Only a non-null dash array installs a DashPathEffect with phase 0; otherwise the paint's
        // existing path effect is left as it was. The array alternates on and off lengths, so {10,
        // 5} draws 10 pixels and then skips 5.
        if (strokeDashArray != null) {
            paint.setPathEffect(new DashPathEffect(strokeDashArray, 0));
        }
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PenStyle penStyle = (PenStyle) o;

        // Arrays.equals treats two null dash arrays as equal, so solid pens compare equal when
        // their other fields match.
        return color == penStyle.color
                && antiAliasing == penStyle.antiAliasing
                && Float.compare(penStyle.thickness, thickness) == 0
                && Arrays.equals(strokeDashArray, penStyle.strokeDashArray)
                && strokeEndLineCap == penStyle.strokeEndLineCap;
    }

    @Override
    public int hashCode() {
        int result;
        result = color;
        result = 31 * result + (antiAliasing ? 1 : 0);
        // Thickness of +0.0 or -0.0 hashes to 0, and a null dash array also contributes 0.
        result = 31 * result + (thickness != +0.0f ? Float.floatToIntBits(thickness) : 0);
        result = 31 * result + (strokeDashArray != null ? Arrays.hashCode(strokeDashArray) : 0);
        result = 31 * result + strokeEndLineCap.hashCode();
        return result;
    }

    public static class Builder {

        private final DisplayMetrics displayMetrics;

        private int color = Color.BLACK;
        private boolean antiAliasing = true;
        /**
         * This 1 is stored as pixels; only withThickness applies unit conversion.
         */
        private float thickness = 1;
        private float[] strokeDashArray = defaultStrokeDashArray;
        private PenLineCap strokeEndLineCap = defaultLineCap;

        public Builder(DisplayMetrics displayMetrics) {
            this.displayMetrics = displayMetrics;
        }

        public Builder(Context context) {
            this(context.getResources().getDisplayMetrics());
        }

        public PenStyle build() {
            return new PenStyle(color, antiAliasing, thickness, strokeDashArray, strokeEndLineCap);
        }

        public Builder withPenStyle(@NonNull PenStyle penStyle) {
            this.color = penStyle.color;
            this.antiAliasing = penStyle.antiAliasing;
            this.thickness = penStyle.thickness;
            // Copies the dash array reference, not its contents.
            this.strokeDashArray = penStyle.strokeDashArray;
            this.strokeEndLineCap = penStyle.strokeEndLineCap;
            return this;
        }

        public Builder withColor(int color) {
            this.color = color;
            return this;
        }

        public Builder withAntiAliasing(boolean antiAliasing) {
            this.antiAliasing = antiAliasing;
            return this;
        }

        public Builder withThickness(float thickness, int measureUnit) {
            // For example, 2 dip on a display with density 2.0 becomes 4 pixels.
            this.thickness = TypedValue.applyDimension(measureUnit, thickness, displayMetrics);
            return this;
        }

        public Builder withThickness(float thickness) {
            // Bare numbers are read as dip here, unlike FontStyle.Builder, which reads them as sp.
            return withThickness(thickness, TypedValue.COMPLEX_UNIT_DIP);
        }

        public Builder withStrokeDashArray(float[] strokeDashArray) {
            this.strokeDashArray = strokeDashArray;
            return this;
        }

        public Builder withStrokeEndLineCap(PenLineCap strokeEndLineCap) {
            this.strokeEndLineCap = strokeEndLineCap;
            return this;
        }
    }
}
