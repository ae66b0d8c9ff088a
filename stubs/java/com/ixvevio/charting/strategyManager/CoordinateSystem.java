// Stand-in for the missing part of the com.ixvevio charting library: enum CoordinateSystem.
package com.ixvevio.charting.strategyManager;

public enum CoordinateSystem {
}
