// Stand-in for the missing part of the com.ixvevio charting library: interface OnAnnotationDragListener.
package com.ixvevio.charting.visuals.annotations;

public interface OnAnnotationDragListener {
    void onDragDelta(AnnotationBase arg0, float arg1, float arg2);
    void onDragEnded(AnnotationBase arg0);
    void onDragStarted(AnnotationBase arg0);
}
