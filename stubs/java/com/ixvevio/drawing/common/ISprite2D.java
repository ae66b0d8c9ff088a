// Stand-in for the missing part of the com.ixvevio charting library: a bitmap region made by the asset manager that point markers stamp at each point.
package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

public interface ISprite2D extends IDisposable {
}
