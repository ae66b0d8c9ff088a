// Stand-in for the missing part of the com.ixvevio charting library: interface
// IAxisRenderer, which draws an axis's ticks and labels.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

public interface IAxisRenderer extends IAttachable<IAxis> {
    void onAxisLayoutChanged();

    void onRenderSurfaceChanged();

    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);
}
