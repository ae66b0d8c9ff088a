// Stand-in for the missing part of the com.ixvevio charting library: class
// DefaultAxisRenderer. Drawing goes through the renderer stand-in, so the ticks and labels are not painted.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

public class DefaultAxisRenderer extends AxisPartBase implements IAxisRenderer {
    @Override
    public void onAxisLayoutChanged() {
    }

    @Override
    public void onRenderSurfaceChanged() {
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
    }
}
