// Stand-in for the missing part of the com.ixvevio charting library: places an annotation on its surface and handles its adorners.
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

import com.ixvevio.charting.visuals.layout.CanvasLayout;

public interface IAnnotationPlacementStrategy {
    void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams layoutParams);

    boolean isInBounds(AnnotationCoordinates coordinates, IAnnotationSurface annotationsSurface);

    void moveAnnotationTo(AnnotationCoordinates coordinates, float horizontalOffset, float verticalOffset, IAnnotationSurface annotationsSurface);

    void moveBasePointTo(float xCoord, float yCoord, int evaluatedRectIndex);

    IAnnotationAdornerAction selectAdornerActionForPoint(float x, float y, IAdornerLayer relativeTo);

    void drawAdorner(Canvas canvas);
}
