// Stand-in for the missing part of the com.ixvevio charting library: class
// XyRenderPassData, X and Y values and their screen coordinates.
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

public class XyRenderPassData extends XSeriesRenderPassData {
    public final DoubleValues yValues = new DoubleValues();
    public final FloatValues yCoords = new FloatValues();

    @Override
    public void clear() {
        super.clear();
        yValues.clear();
        yCoords.clear();
    }

    @Override
    public void dispose() {
        super.dispose();
        yValues.disposeItems();
        yCoords.disposeItems();
    }

    @Override
    protected void updateCoords(int length) {
        super.updateCoords(length);
        yCoords.setSize(length);
        yCoordCalc.getCoordinates(yValues.getItemsArray(), yCoords.getItemsArray(), length);
    }
}
