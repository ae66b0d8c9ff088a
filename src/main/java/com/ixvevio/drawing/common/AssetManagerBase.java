/*
 * Caches drawing assets (pens, brushes, fonts and sprites) so that repeated requests with the same
 * description return one shared instance. Each public create method computes an int key from its
 * arguments and looks it up in the matching SparseArray. Only on a miss does it call the subclass
 * factory method and store the result. Subclasses supply the actual construction, while this class
 * holds every cached asset and, on dispose, disposes all of them and empties the maps.
 */
package com.ixvevio.drawing.common;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.SparseArray;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.framework.IDisposable;

public abstract class AssetManagerBase extends DisposableBase implements IAssetManager2D {

    /**
     * Shared unit rectangle passed as the region when a sprite is requested for a bitmap alone, so
     * all such requests share the same region part of the key.
     */
    private static RectF defaultRegion = new RectF(0, 0, 1, 1);

    /**
     * Caches keyed by the int hashes built below; two requests land on one entry whenever their
     * keys match.
     */
    protected final SparseArray<IFont> fontMap = new SparseArray<IFont>();
    protected final SparseArray<IBrush2D> brushMap = new SparseArray<IBrush2D>();
    protected final SparseArray<IPen2D> penMap = new SparseArray<IPen2D>();
    protected final SparseArray<ISprite2D> spriteMap = new SparseArray<ISprite2D>();

    @Override
    public final IPen2D createPen(PenStyle style) {
        return createPen(style, 1f);
    }

    @Override
    public final IPen2D createPen(PenStyle style, float opacity) {

        final int key = penKey(style, opacity);
        IPen2D result = penMap.get(key);
        // SparseArray.get yields null for a missing key, which triggers creation; append keeps
        // keys sorted and falls back to an ordinary insert when the new key is not larger than the
        // existing ones.
        if (result == null) {
            result = createNewPenFrom(style, opacity);
            penMap.append(key, result);
        }

        return result;
    }

    private int penKey(PenStyle style, float opacity) {
        int result = style.hashCode();
        // Combines the style hash with the opacity bits; zero opacity contributes 0, so for
        // opacity 0 the key is just 31 times the style hash.
        result = 31 * result + (opacity != +0.0f ? Float.floatToIntBits(opacity) : 0);
        return result;
    }

    protected abstract IPen2D createNewPenFrom(PenStyle style, float opacity);

    @Override
    public final IBrush2D createBrush(BrushStyle style, TextureMappingMode textureMappingMode) {
        return createBrush(style, textureMappingMode, 1f);
    }

    @Override
    public final IBrush2D createBrush(BrushStyle style) {
        return createBrush(style, TextureMappingMode.PerPrimitive, 1f);
    }

    @Override
    public final IBrush2D createBrush(BrushStyle style, TextureMappingMode textureMappingMode, float opacity) {

        final int key = brushKey(style, textureMappingMode, opacity);
        IBrush2D result = brushMap.get(key);
        if (result == null) {
            result = createNewBrushFrom(style, textureMappingMode, opacity);
            brushMap.append(key, result);
        }

        return result;
    }

    private int brushKey(BrushStyle style, TextureMappingMode textureMappingMode, float opacity) {
        int result = style.hashCode();
        // Same scheme as penKey with the texture mapping mode mixed in, so one style used with two
        // mapping modes gets two separate brushes.
        result = 31 * result + textureMappingMode.hashCode();
        result = 31 * result + (opacity != +0.0f ? Float.floatToIntBits(opacity) : 0);
        return result;
    }

    protected abstract IBrush2D createNewBrushFrom(BrushStyle style, TextureMappingMode textureMappingMode, float opacity);

    @Override
    public final IFont createFont(FontStyle fontStyle) {

        // The font key is FontStyle.hashCode, derived from typeface, size and color.
        final int key = fontStyle.hashCode();
        IFont result = fontMap.get(key);
        if (result == null) {
            result = createNewFontFrom(fontStyle);
            fontMap.append(key, result);
        }

        return result;
    }

    protected abstract IFont createNewFontFrom(FontStyle style);

    @Override
    public final ISprite2D createSprite(Bitmap bitmap) {
        return createSprite(bitmap, defaultRegion);
    }

    @Override
    public ISprite2D createSprite(Bitmap bitmap, RectF region) {

        final int key = spriteKey(bitmap, region);
        ISprite2D result = spriteMap.get(key);
        if (result == null) {
            result = createNewSpriteFrom(bitmap, region);
            spriteMap.append(key, result);
        }

        return result;
    }

    private int spriteKey(Bitmap bitmap, RectF region) {
        int result = bitmap.hashCode();
        result = 31 * result + region.hashCode();
        return result;
    }

    protected abstract ISprite2D createNewSpriteFrom(Bitmap bitmap, RectF region);

    @Override
    public void dispose() {
        // Each map is disposed and then cleared, so after this every create call builds a fresh
        // asset.
        disposeResources(fontMap);
        disposeResources(penMap);
        disposeResources(brushMap);
        disposeResources(spriteMap);
    }

    protected static <T extends IDisposable> void disposeResources(SparseArray<T> array) {
        for (int i = 0, size = array.size(); i < size; i++) {
            array.valueAt(i).dispose();
        }
        array.clear();
    }
}
