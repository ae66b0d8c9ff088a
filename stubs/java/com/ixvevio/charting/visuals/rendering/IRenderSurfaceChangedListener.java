// Stand-in for the missing part of the com.ixvevio charting library: interface IRenderSurfaceChangedListener.
package com.ixvevio.charting.visuals.rendering;

public interface IRenderSurfaceChangedListener {
    void onRenderSurfaceChanged();
}
