// Stand-in for the missing part of the com.ixvevio charting library: a pen or brush made by the asset manager, the colour a path is stroked or filled with.
package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

public interface IPathColor extends IDisposable {
}
