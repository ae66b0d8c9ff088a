/*
 * Immutable description of a text style (typeface, size in pixels, color) that can be applied to a
 * Paint or a TextView and serves as a cache key through its equals and hashCode. The nested
 * Builder converts sizes from scalable units to pixels using the display metrics it was given,
 * then produces the style.
 */
package com.ixvevio.drawing.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixvevio.drawing.utility.ColorUtil;

public class FontStyle extends Style {

    public final Typeface typeface;
    public final float textSize;
    public final int textColor;

    public FontStyle(Typeface typeface, float textSize, int textColor) {
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    public FontStyle(float textSize, int textColor) {
        this(Typeface.DEFAULT, textSize, textColor);
    }

    public FontStyle() {
        // The default of 16 is taken as pixels directly; no unit conversion happens here.
        this(16, Color.BLACK);
    }

    @Override
    public boolean isVisible() {
        // Visible only when ColorUtil.alpha of the text color is above zero.
        return ColorUtil.alpha(textColor) > 0;
    }

    public void initPaint(Paint paint) {
        paint.setTypeface(typeface);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    public void initTextView(TextView textView) {
        // textSize is already in pixels, so it is passed with COMPLEX_UNIT_PX to avoid scaling it
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setTypeface(typeface);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FontStyle style = (FontStyle) o;
        // Float.compare treats 0.0 and -0.0 as different sizes.
        if (Float.compare(style.textSize, textSize) != 0) return false;
        if (textColor != style.textColor) return false;

        return typeface.equals(style.typeface);
    }

    @Override
    public int hashCode() {
        int result;
        result = typeface.hashCode();
        // Both +0.0 and -0.0 compare equal to +0.0f here, so either size contributes 0 to the
        // hash.
        result = 31 * result + (textSize != +0.0f ? Float.floatToIntBits(textSize) : 0);
        result = 31 * result + textColor;
        return result;
    }

    public static class Builder {

        private final DisplayMetrics displayMetrics;
        private Typeface typeface = Typeface.DEFAULT;
        /**
         * Builder defaults match the no-argument FontStyle constructor; this 16 is stored as
         * pixels unless withTextSize is called.
         */
        private float textSize = 16;
        private int textColor = Color.BLACK;

        public Builder(DisplayMetrics displayMetrics) {
            this.displayMetrics = displayMetrics;
        }

        public Builder(Context context) {
            this(context.getResources().getDisplayMetrics());
        }

        public FontStyle.Builder withFontStyle(@NonNull FontStyle fontStyle) {
            this.typeface = fontStyle.typeface;
            this.textSize = fontStyle.textSize;
            this.textColor = fontStyle.textColor;
            return this;
        }

        public FontStyle.Builder withTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public FontStyle.Builder withTextSize(float thickness, int measureUnit) {
            // applyDimension turns the value into pixels for these metrics; for example 16 sp with
            // a scaled density of 1.5 becomes 24 pixels.
            this.textSize = TypedValue.applyDimension(measureUnit, thickness, displayMetrics);
            return this;
        }

        public FontStyle.Builder withTextSize(float thickness) {
            return withTextSize(thickness, TypedValue.COMPLEX_UNIT_SP);
        }

        public FontStyle.Builder withTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public FontStyle build() {
            return new FontStyle(typeface, textSize, textColor);
        }
    }
}
