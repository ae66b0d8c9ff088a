// Stand-in for the missing part of the com.ixvevio charting library: the base of the parts an axis renderer is made of (tick labels, title); each is measured, then draws itself.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

abstract class RendererComponentBase extends DisposableBase {
    private int measuredWidth;
    private int measuredHeight;

    protected final void setMeasuredDimensions(int width, int height) {
        this.measuredWidth = width;
        this.measuredHeight = height;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    public abstract void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);
}
