// Stand-in for the missing part of the com.ixvevio charting library: interface ITextDrawingContext.
package com.ixvevio.drawing.common;

public interface ITextDrawingContext {
    String drawText(float arg0, float arg1, String arg2);
    void end();
}
