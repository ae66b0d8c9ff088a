/*
 * Mutable holder for an axis's orientation, pixel offset and size, visible range limits and flip
 * flag, passed to coordinate calculator creation.
 */
package com.ixvevio.charting.visuals.axes;

public class AxisParams {
    public boolean isHorizontalAxis;
    public boolean isXAxis;
    public int offset;
    public int viewportDimension;
    public double visibleRangeMin;
    public double visibleRangeMax;
    public boolean flipCoordinates;
}
