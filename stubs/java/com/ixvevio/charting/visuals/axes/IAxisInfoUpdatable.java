// Stand-in for the missing part of the com.ixvevio charting library: interface IAxisInfoUpdatable.
package com.ixvevio.charting.visuals.axes;

public interface IAxisInfoUpdatable {
    void clear();
    IAxis getAxis();
    void update(Comparable arg0);
}
