// Stand-in for the missing part of the com.ixvevio charting library: class
// OhlcRenderPassData, open, high, low and close values and their screen coordinates.
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

public class OhlcRenderPassData extends XSeriesRenderPassData {
    public final DoubleValues openValues = new DoubleValues();
    public final DoubleValues highValues = new DoubleValues();
    public final DoubleValues lowValues = new DoubleValues();
    public final DoubleValues closeValues = new DoubleValues();

    public final FloatValues openCoords = new FloatValues();
    public final FloatValues highCoords = new FloatValues();
    public final FloatValues lowCoords = new FloatValues();
    public final FloatValues closeCoords = new FloatValues();

    public float dataPointWidthPx;

    @Override
    public void clear() {
        super.clear();
        openValues.clear();
        highValues.clear();
        lowValues.clear();
        closeValues.clear();
        openCoords.clear();
        highCoords.clear();
        lowCoords.clear();
        closeCoords.clear();
    }

    @Override
    public void dispose() {
        super.dispose();
        openValues.disposeItems();
        highValues.disposeItems();
        lowValues.disposeItems();
        closeValues.disposeItems();
        openCoords.disposeItems();
        highCoords.disposeItems();
        lowCoords.disposeItems();
        closeCoords.disposeItems();
    }

    @Override
    protected void updateCoords(int length) {
        super.updateCoords(length);
        toCoords(openValues, openCoords, length);
        toCoords(highValues, highCoords, length);
        toCoords(lowValues, lowCoords, length);
        toCoords(closeValues, closeCoords, length);
    }

    private void toCoords(DoubleValues values, FloatValues coords, int length) {
        coords.setSize(length);
        yCoordCalc.getCoordinates(values.getItemsArray(), coords.getItemsArray(), length);
    }
}
