// Stand-in for the missing part of the com.ixvevio charting library: which surface holds an annotation.
package com.ixvevio.charting.visuals.annotations;

public enum AnnotationSurfaceEnum {
    AboveChart, XAxis, YAxis
}
