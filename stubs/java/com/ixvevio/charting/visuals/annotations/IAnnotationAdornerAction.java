// Stand-in for the missing part of the com.ixvevio charting library: what a drag on an annotation's adorner does (move it or resize it).
package com.ixvevio.charting.visuals.annotations;

public interface IAnnotationAdornerAction {
    void onAdornerDragStarted(float x, float y);

    void onAdornerDragDelta(float horizontalOffset, float verticalOffset);

    void onAdornedDragEnded();
}
