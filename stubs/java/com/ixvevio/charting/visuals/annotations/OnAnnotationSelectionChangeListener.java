// Stand-in for the missing part of the com.ixvevio charting library: interface OnAnnotationSelectionChangeListener.
package com.ixvevio.charting.visuals.annotations;

public interface OnAnnotationSelectionChangeListener {
    void onSelected(AnnotationBase arg0);
    void onUnselected(AnnotationBase arg0);
}
