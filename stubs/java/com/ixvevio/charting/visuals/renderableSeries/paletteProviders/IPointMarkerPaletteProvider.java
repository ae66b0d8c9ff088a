// Stand-in for the missing part of the com.ixvevio charting library: interface IPointMarkerPaletteProvider.
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

public interface IPointMarkerPaletteProvider extends IPaletteProvider {
}
