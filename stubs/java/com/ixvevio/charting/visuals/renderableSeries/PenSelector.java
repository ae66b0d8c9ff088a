// Stand-in for the missing part of the com.ixvevio charting library: class
// PenSelector, which gives the series' pen as the path colour of every point.
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;

public class PenSelector implements IDynamicPathColorProvider {
    private final IAssetManager2D assetManager;
    private final IPen2D pen;

    public PenSelector(IAssetManager2D assetManager, IPen2D pen) {
        this.assetManager = assetManager;
        this.pen = pen;
    }
}
