// Stand-in for the missing part of the com.ixvevio charting library: makes (and caches) the pens, brushes, fonts, sprites and textures a render pass draws with.
package com.ixvevio.drawing.common;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixvevio.core.framework.IDisposable;

public interface IAssetManager2D extends IDisposable {
    IPen2D createPen(PenStyle style);

    IPen2D createPen(PenStyle style, float opacity);

    IBrush2D createBrush(BrushStyle style);

    IBrush2D createBrush(BrushStyle style, TextureMappingMode textureMappingMode);

    IBrush2D createBrush(BrushStyle style, TextureMappingMode textureMappingMode, float opacity);

    IFont createFont(FontStyle fontStyle);

    ISprite2D createSprite(Bitmap bitmap);

    ISprite2D createSprite(Bitmap bitmap, RectF region);

    ITexture2D createTexture(int width, int height);

    ITexture2D createCanvasTexture(int width, int height);
}
