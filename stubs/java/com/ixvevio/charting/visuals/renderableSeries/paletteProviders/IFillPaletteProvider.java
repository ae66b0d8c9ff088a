// Stand-in for the missing part of the com.ixvevio charting library: a palette provider that gives a fill colour per drawn point.
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.core.model.IntegerValues;

public interface IFillPaletteProvider extends IPaletteProvider {
    IntegerValues getFillColors();
}
