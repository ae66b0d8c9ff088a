// Stand-in for the missing part of the com.ixvevio charting library: enum AnnotationCoordinateMode.
package com.ixvevio.charting.visuals.annotations;

public enum AnnotationCoordinateMode {
    Absolute, Relative, RelativeX, RelativeY
}
