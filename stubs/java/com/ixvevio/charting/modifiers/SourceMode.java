// Stand-in for the missing part of the com.ixvevio charting library: enum SourceMode.
package com.ixvevio.charting.modifiers;

public enum SourceMode {
    AllSeries, AllVisibleSeries, SelectedSeries, UnselectedSeries
}
