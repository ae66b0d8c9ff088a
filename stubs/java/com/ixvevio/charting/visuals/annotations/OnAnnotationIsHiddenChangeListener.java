// Stand-in for the missing part of the com.ixvevio charting library: interface OnAnnotationIsHiddenChangeListener.
package com.ixvevio.charting.visuals.annotations;

public interface OnAnnotationIsHiddenChangeListener {
    void onIsHiddenChanged(AnnotationBase arg0);
}
