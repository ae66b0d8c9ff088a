// Stand-in for the missing part of the com.ixvevio charting library: class
// SolidBrushStyle, a fill of one colour; fully transparent counts as invisible.
package com.ixvevio.drawing.common;

import android.graphics.Color;
import android.graphics.Paint;

public class SolidBrushStyle extends BrushStyle {
    public final int color;

    public SolidBrushStyle(int color) {
        this.color = color;
    }

    @Override
    public boolean isVisible() {
        return Color.alpha(color) != 0;
    }

    @Override
    public void initPaint(Paint paint, int dRectX, int dRectY, int dRectWidth, int dRectHeight) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }
}
