// Stand-in for the missing part of the com.ixvevio charting library: class
// RendererComponentBase of the series package, which gives one fixed path colour for every point.
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IPathColor;

public class RendererComponentBase implements IDynamicPathColorProvider {
    private final IPathColor pathColor;

    public RendererComponentBase(IPathColor pathColor) {
        this.pathColor = pathColor;
    }
}
