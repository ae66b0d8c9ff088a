// Stand-in for the missing part of the com.ixvevio charting library: enum TooltipPosition, where a tooltip sits relative to the touch point.
package com.ixvevio.charting.modifiers;

public enum TooltipPosition {
    TopLeft, TopRight, BottomLeft, BottomRight
}
