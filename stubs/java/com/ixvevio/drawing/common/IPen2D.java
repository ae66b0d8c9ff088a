// Stand-in for the missing part of the com.ixvevio charting library: interface IPen2D,
// a stroke made by the render context.
package com.ixvevio.drawing.common;

public interface IPen2D extends IPathColor {
}
