// Stand-in for the missing part of the com.ixvevio charting library: class
// UniformHeatmapRenderPassData, the visible part of a heatmap grid and its colours.
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.IndexRange;

public class UniformHeatmapRenderPassData extends SeriesRenderPassData {
    public final IndexRange yPointRange = new IndexRange();
    public final DoubleValues zValues = new DoubleValues();
    public final IntegerValues zColors = new IntegerValues();

    public int[] colorMapArray;
    public double minimum;
    public double maximum;
    public int xSize;
    public int ySize;
    public double xStart;
    public double xEnd;
    public double xStep;
    public double yStart;
    public double yEnd;
    public double yStep;

    @Override
    public int pointsCount() {
        return zValues.size();
    }

    @Override
    public void clear() {
        super.clear();
        zValues.clear();
        zColors.clear();
    }

    @Override
    public void dispose() {
        super.dispose();
        zValues.disposeItems();
        zColors.disposeItems();
    }

    /**
     * Cells are placed from xStart, xStep, yStart and yStep when drawn, so there is nothing to
     * convert here.
     */
    @Override
    protected void updateCoords(int length) {
    }
}
