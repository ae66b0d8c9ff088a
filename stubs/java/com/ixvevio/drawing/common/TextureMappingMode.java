// Stand-in for the missing part of the com.ixvevio charting library: enum TextureMappingMode.
package com.ixvevio.drawing.common;

public enum TextureMappingMode {
    PerPrimitive
}
