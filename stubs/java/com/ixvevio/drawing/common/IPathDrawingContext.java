// Stand-in for the missing part of the com.ixvevio charting library: interface IPathDrawingContext.
package com.ixvevio.drawing.common;

public interface IPathDrawingContext {
}
