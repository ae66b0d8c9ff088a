// Stand-in for the missing part of the com.ixvevio charting library: which side of an anchor-point annotation sits on its Y coordinate.
package com.ixvevio.charting.visuals.annotations;

public enum VerticalAnchorPoint {
    Top, Center, Bottom
}
