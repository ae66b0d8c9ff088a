// Stand-in for the missing part of the com.ixvevio charting library: interface IDrawingContext.
package com.ixvevio.drawing.common;

public interface IDrawingContext {
}
