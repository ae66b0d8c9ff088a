/*
 * Maps each pen line cap to the Android Paint cap that PenStyle.initPaint applies.
 */
package com.ixvevio.drawing.common;

import android.graphics.Paint.Cap;

public enum PenLineCap {
    Flat(Cap.BUTT), Round(Cap.ROUND), Square(Cap.SQUARE);

    final Cap paintCap;

    PenLineCap(Cap paintCap) {
        this.paintCap = paintCap;
    }
}
