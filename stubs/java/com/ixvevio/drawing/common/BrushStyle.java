// Stand-in for the missing part of the com.ixvevio charting library: class BrushStyle,
// how an area is filled.
package com.ixvevio.drawing.common;

import android.graphics.Paint;

public abstract class BrushStyle {
    public abstract boolean isVisible();

    /**
     * Sets up the paint to fill the given rectangle.
     */
    public abstract void initPaint(Paint paint, int dRectX, int dRectY, int dRectWidth, int dRectHeight);
}
