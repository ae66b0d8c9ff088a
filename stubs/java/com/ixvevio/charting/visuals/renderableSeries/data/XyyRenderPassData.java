// Stand-in for the missing part of the com.ixvevio charting library: class
// XyyRenderPassData, X-Y data with a second Y column.
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

public class XyyRenderPassData extends XyRenderPassData {
    public final DoubleValues y1Values = new DoubleValues();
    public final FloatValues y1Coords = new FloatValues();

    @Override
    public void clear() {
        super.clear();
        y1Values.clear();
        y1Coords.clear();
    }

    @Override
    public void dispose() {
        super.dispose();
        y1Values.disposeItems();
        y1Coords.disposeItems();
    }

    @Override
    protected void updateCoords(int length) {
        super.updateCoords(length);
        y1Coords.setSize(length);
        yCoordCalc.getCoordinates(y1Values.getItemsArray(), y1Coords.getItemsArray(), length);
    }
}
