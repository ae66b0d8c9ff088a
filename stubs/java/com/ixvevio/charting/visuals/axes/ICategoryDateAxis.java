// Stand-in for the missing part of the com.ixvevio charting library: an axis that spaces date bars evenly by index.
package com.ixvevio.charting.visuals.axes;

public interface ICategoryDateAxis extends IAxis {
    /** Time between bars in seconds; negative when it is worked out from the data. */
    double getBarTimeFrame();
}
