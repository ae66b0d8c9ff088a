// Stand-in for the missing part of the com.ixvevio charting library: class
// AxisTickLabelStyle, the gravity and margins of an axis's tick labels.
package com.ixvevio.charting.visuals.axes;

public final class AxisTickLabelStyle {
    public final int gravity;
    public final int leftMargin;
    public final int topMargin;
    public final int rightMargin;
    public final int bottomMargin;

    public AxisTickLabelStyle(int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.gravity = gravity;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }
}
