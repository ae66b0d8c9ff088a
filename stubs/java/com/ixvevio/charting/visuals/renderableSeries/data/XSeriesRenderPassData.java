// Stand-in for the missing part of the com.ixvevio charting library: class
// XSeriesRenderPassData, X values picked from the data series and their screen coordinates.
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;

public class XSeriesRenderPassData extends SeriesRenderPassData {
    public final DoubleValues xValues = new DoubleValues();
    public final IntegerValues indices = new IntegerValues();
    public final FloatValues xCoords = new FloatValues();

    @Override
    public int pointsCount() {
        return xValues.size();
    }

    @Override
    public void clear() {
        super.clear();
        xValues.clear();
        indices.clear();
        xCoords.clear();
    }

    @Override
    public void dispose() {
        super.dispose();
        xValues.disposeItems();
        indices.disposeItems();
        xCoords.disposeItems();
    }

    @Override
    protected void updateCoords(int length) {
        xCoords.setSize(length);
        xCoordCalc.getCoordinates(xValues.getItemsArray(), xCoords.getItemsArray(), length);
    }
}
