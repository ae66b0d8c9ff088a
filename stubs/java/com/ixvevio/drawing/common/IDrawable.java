// Stand-in for the missing part of the com.ixvevio charting library: interface IDrawable.
package com.ixvevio.drawing.common;

public interface IDrawable {
    void onDraw(IRenderContext2D arg0, IAssetManager2D arg1);
}
