// Stand-in for the missing part of the com.ixvevio charting library: the part of a chart surface every axis needs.
package com.ixvevio.charting.visuals;

import com.ixvevio.core.IServiceContainer;

public interface IIxveVioSurfaceBase {
    IServiceContainer getServices();
}
