// Stand-in for the missing part of the com.ixvevio charting library: interface
// IAxisGridLinesRenderer, which draws an axis's grid lines and bands.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

public interface IAxisGridLinesRenderer extends IAttachable<IAxis> {
    void onRenderSurfaceChanged();

    void onLayout(IAssetManager2D assetManager, int width, int height);

    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers drawingLayers);
}
