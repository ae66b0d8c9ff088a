/*
 * Render pass data for series that carry a high and a low value per point, on top of the X, Y and
 * index data of XyRenderPassData. In clear, dispose and updateCoords, the base class runs first.
 * The high and low values and their screen coordinates are handled after it.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

public class HlRenderPassData extends XyRenderPassData {

    // values
    public final DoubleValues highValues = new DoubleValues();
    public final DoubleValues lowValues = new DoubleValues();

    // values in screen coords
    public final FloatValues highCoords = new FloatValues();
    public final FloatValues lowCoords = new FloatValues();

    @Override
    public void clear() {
        super.clear();

        highValues.clear();
        highCoords.clear();

        lowValues.clear();
        lowCoords.clear();
    }

    @Override
    public void dispose()
    {
        super.dispose();

        highValues.disposeItems();
        highCoords.disposeItems();

        lowValues.disposeItems();
        lowCoords.disposeItems();
    }

    @Override
    protected void updateCoords(int length)
    {
        super.updateCoords(length);

        // Each coordinate list is sized to the point count before conversion, so the calculator
        // writes into an array of at least length entries.
        highCoords.setSize(length);
        // High and low values are converted with the Y calculator, so they share the Y axis with
        // the main Y values.
        yCoordCalc.getCoordinates(highValues.getItemsArray(), highCoords.getItemsArray(), length);

        lowCoords.setSize(length);
        yCoordCalc.getCoordinates(lowValues.getItemsArray(), lowCoords.getItemsArray(), length);
    }
}
