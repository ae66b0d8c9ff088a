// Stand-in for the missing part of the com.ixvevio charting library: interface
// IDynamicPathColorProvider, which gives a path colour that may change point by point.
package com.ixvevio.charting.visuals.renderableSeries;

public interface IDynamicPathColorProvider {
}
