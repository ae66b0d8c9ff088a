// Stand-in for the missing part of the com.ixvevio charting library: the screen coordinates of an annotation's two points, in the coordinates of the surface that holds it.
package com.ixvevio.charting.visuals.annotations;

import android.graphics.PointF;
import android.graphics.Rect;

public class AnnotationCoordinates {
    /** Bounds of the annotation surface within the chart. */
    public final Rect annotationsSurfaceBounds = new Rect();
    /** Coordinate offsets of the X and Y calculators. */
    public final PointF offset = new PointF();
    public final PointF pt1 = new PointF();
    public final PointF pt2 = new PointF();

    public void clear() {
        annotationsSurfaceBounds.setEmpty();
        offset.set(0, 0);
        pt1.set(0, 0);
        pt2.set(0, 0);
    }
}
