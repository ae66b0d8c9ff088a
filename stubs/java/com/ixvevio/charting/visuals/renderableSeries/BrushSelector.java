// Stand-in for the missing part of the com.ixvevio charting library: class
// BrushSelector, which gives the series' brush as the path colour of every point.
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;

public class BrushSelector implements IDynamicPathColorProvider {
    private final IAssetManager2D assetManager;
    private final IBrush2D brush;

    public BrushSelector(IAssetManager2D assetManager, IBrush2D brush) {
        this.assetManager = assetManager;
        this.brush = brush;
    }
}
