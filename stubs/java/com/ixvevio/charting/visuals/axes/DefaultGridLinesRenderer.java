// Stand-in for the missing part of the com.ixvevio charting library: class
// DefaultGridLinesRenderer. Drawing goes through the renderer stand-in, so no grid is painted.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

public class DefaultGridLinesRenderer extends AxisPartBase implements IAxisGridLinesRenderer {
    @Override
    public void onRenderSurfaceChanged() {
    }

    @Override
    public void onLayout(IAssetManager2D assetManager, int width, int height) {
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers drawingLayers) {
    }
}
