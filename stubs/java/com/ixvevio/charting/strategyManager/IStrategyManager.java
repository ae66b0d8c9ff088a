// Stand-in for the missing part of the com.ixvevio charting library: interface IStrategyManager.
package com.ixvevio.charting.strategyManager;

public interface IStrategyManager {
    CoordinateSystem getCurrentCoordinateSystem();
}
