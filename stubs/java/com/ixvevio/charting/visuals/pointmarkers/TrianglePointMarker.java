// Stand-in for the missing part of the com.ixvevio charting library: a point marker drawn as a triangle pointing up, centred on each point.
package com.ixvevio.charting.visuals.pointmarkers;

import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;

public class TrianglePointMarker extends DrawablePointMarker {
    @Override
    protected void internalDraw(IRenderContext2D renderContext, float x, float y, IPen2D pen, IBrush2D brush) {
        final float halfWidth = getWidth() / 2f;
        final float halfHeight = getHeight() / 2f;
        final float[] points = {x - halfWidth, y + halfHeight, x, y - halfHeight, x + halfWidth, y + halfHeight};
        renderContext.drawTrianglesStrip(points, 0, 6, brush);
        renderContext.drawLine(x - halfWidth, y + halfHeight, x, y - halfHeight, pen);
        renderContext.drawLine(x, y - halfHeight, x + halfWidth, y + halfHeight, pen);
        renderContext.drawLine(x + halfWidth, y + halfHeight, x - halfWidth, y + halfHeight, pen);
    }
}
