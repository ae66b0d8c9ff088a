// Stand-in for the missing part of the com.ixvevio charting library: interface IBrush2D,
// a fill made by the render context.
package com.ixvevio.drawing.common;

public interface IBrush2D extends IPathColor {
}
