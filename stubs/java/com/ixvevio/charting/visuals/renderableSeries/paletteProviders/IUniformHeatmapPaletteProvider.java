// Stand-in for the missing part of the com.ixvevio charting library: interface IUniformHeatmapPaletteProvider.
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

public interface IUniformHeatmapPaletteProvider extends IPaletteProvider {
    boolean shouldSetColors();
}
