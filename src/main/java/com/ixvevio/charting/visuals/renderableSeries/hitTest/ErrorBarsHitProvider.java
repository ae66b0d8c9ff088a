/*
 * Hit-tests an error bar at the point index set in HitTestInfo. The bar is a rectangle running
 * from its low to its high coordinate along the error direction, with a thickness set by the
 * larger of the touch radius and the point width. The error mode can drop one end from the test.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.ErrorDirection;
import com.ixvevio.charting.visuals.renderableSeries.ErrorMode;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

public class ErrorBarsHitProvider implements IHitProvider<ErrorBarsRenderPassData> {
    @Override
    public void update2D(HitTestInfo resultSeries, IRenderableSeries renderSeries,
            ErrorBarsRenderPassData passData) {
        final float x = resultSeries.hitTestPoint.x;
        final float y = resultSeries.hitTestPoint.y;

        int pointSeriesIndex = resultSeries.pointSeriesIndex;

        final float xCoord = passData.xCoords.get(pointSeriesIndex);
        final float yCoord = passData.yCoords.get(pointSeriesIndex);
        final float highCoord = passData.highCoords.get(pointSeriesIndex);
        final float lowCoord = passData.lowCoords.get(pointSeriesIndex);

        // Example: a hitTestRadius of 30 and a dataPointWidthPx of 20 give a halfSize of 15, so
        // narrow bars stay easy to touch.
        float halfSize =
                Math.max(resultSeries.hitTestRadius, passData.dataPointWidthPx) / 2;

        boolean isHorizontal = passData.errorDirection == ErrorDirection.Horizontal;

        float highCoordVal = highCoord;
        float lowCoordVal = lowCoord;

        // In High mode the low end is moved onto the touch coordinate along the error axis, so the
        // low end no longer limits the test.
        if (passData.errorMode == ErrorMode.High) {
            lowCoordVal = isHorizontal ? x : y;
        }

        // In Low mode the high end is replaced by the touch coordinate in the same way.
        if (passData.errorMode == ErrorMode.Low) {
            highCoordVal = isHorizontal ? x : y;
        }

        // A horizontal bar spans low to high in x and yCoord ± halfSize in y. A vertical bar spans
        // xCoord ± halfSize in x and high to low in y.
        resultSeries.isHit = isHorizontal ? PointUtil
                .isInBounds(x, y, lowCoordVal, yCoord - halfSize, highCoordVal, yCoord + halfSize)
                : PointUtil
                        .isInBounds(x, y, xCoord - halfSize, highCoordVal, xCoord + halfSize,
                                lowCoordVal);

        // The widened halfSize also widens the data bounds, not only the hit area.
        resultSeries.isWithinDataBounds = HitTestHelper
                .checkWithinBarBounds(resultSeries, passData, halfSize);
    }

    @Override
    public void updateVertical(HitTestInfo resultSeries, IRenderableSeries renderSeries,
            ErrorBarsRenderPassData passData) {
        resultSeries.isWithinDataBounds = HitTestHelper
                .isWithinDataBounds(resultSeries.hitTestPoint, renderSeries, passData);
        // In vertical mode the hit is decided only by the point width, ignoring error direction,
        // error mode and hitTestRadius.
        resultSeries.isHit = HitTestHelper
                .checkWithinBarBounds(resultSeries, passData, passData.dataPointWidthPx / 2);
    }
}
