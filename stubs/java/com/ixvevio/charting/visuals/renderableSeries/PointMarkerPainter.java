// Stand-in for the missing part of the com.ixvevio charting library: class
// PointMarkerPainter, the fill and stroke a point marker is drawn with.
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.PenStyle;

public class PointMarkerPainter implements IPathColor {
    private final BrushStyle fillStyle;
    private final PenStyle strokeStyle;

    public PointMarkerPainter(BrushStyle fillStyle, PenStyle strokeStyle) {
        this.fillStyle = fillStyle;
        this.strokeStyle = strokeStyle;
    }

    /** Holds no drawing resources. */
    @Override
    public void dispose() {
    }
}
