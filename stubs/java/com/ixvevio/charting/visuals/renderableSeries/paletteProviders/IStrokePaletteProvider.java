// Stand-in for the missing part of the com.ixvevio charting library: a palette provider that gives a stroke colour per drawn point.
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.core.model.IntegerValues;

public interface IStrokePaletteProvider extends IPaletteProvider {
    IntegerValues getStrokeColors();
}
