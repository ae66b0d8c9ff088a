// Stand-in for the missing part of the com.ixvevio charting library: interface IUpdatable.
package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.drawing.common.IAssetManager2D;

public interface IUpdatable {
    void update(IAssetManager2D arg0, RenderPassState arg1);
}
