// Stand-in for the missing part of the com.ixvevio charting library: how a gradient brush repeats outside its bounds, with the matching Android shader tile mode.
package com.ixvevio.drawing.common;

import android.graphics.Shader;

public enum TileMode {
    Clamp(Shader.TileMode.CLAMP),
    Repeat(Shader.TileMode.REPEAT),
    Mirror(Shader.TileMode.MIRROR);

    public final Shader.TileMode shaderTileMode;

    TileMode(Shader.TileMode shaderTileMode) {
        this.shaderTileMode = shaderTileMode;
    }
}
