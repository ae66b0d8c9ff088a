// Stand-in for the missing part of the com.ixvevio charting library: a texture made by the asset manager, sized in pixels.
package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

public interface ITexture2D extends IDisposable {
    int getWidth();

    int getHeight();
}
