/*
 * Hit-tests a single column at the point index already set in HitTestInfo. The column is treated
 * as a rectangle of columnPixelWidth centred on the point's x, spanning vertically from the
 * point's y to the zero line. Vertical mode checks only the horizontal extent.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.utility.PointUtil;

public class ColumnHitProvider implements IHitProvider<ColumnRenderPassData> {
    @Override
    public void update2D(HitTestInfo resultSeries, IRenderableSeries renderSeries,
            ColumnRenderPassData passData) {
        final PointF hitTestPoint = resultSeries.hitTestPoint;
        float x = hitTestPoint.x;
        float y = hitTestPoint.y;

        final FloatValues xCoords = passData.xCoords;
        final FloatValues yCoords = passData.yCoords;

        int pointSeriesIndex = resultSeries.pointSeriesIndex;

        float xCoord = xCoords.get(pointSeriesIndex);
        float yCoord = yCoords.get(pointSeriesIndex);

        // Example: a columnPixelWidth of 30 gives a rectangle covering 15 px either side of
        // xCoord.
        float halfColumnWidth = passData.columnPixelWidth / 2;

        float zeroLine = passData.zeroLineCoord;

        // Whichever of the value and the zero line is smaller is passed first, so columns on
        // either side of the zero line work. Example: yCoord 50 and zeroLine 200 give the span 50
        // to 200.
        if (zeroLine > yCoord) {
            resultSeries.isHit = PointUtil
                    .isInBounds(x, y, xCoord - halfColumnWidth, yCoord, xCoord + halfColumnWidth,
                            zeroLine);
        } else {
            resultSeries.isHit = PointUtil
                    .isInBounds(x, y, xCoord - halfColumnWidth, zeroLine, xCoord + halfColumnWidth,
                            yCoord);
        }
        // Both data bounds and the 2D hit share the same half width, so they agree on the column's
        // horizontal extent.
        resultSeries.isWithinDataBounds = HitTestHelper
                .checkWithinBarBounds(resultSeries, passData, halfColumnWidth);
    }

    @Override
    public void updateVertical(HitTestInfo resultSeries, IRenderableSeries renderSeries,
            ColumnRenderPassData passData) {
        resultSeries.isWithinDataBounds = HitTestHelper
                .isWithinDataBounds(resultSeries.hitTestPoint, renderSeries, passData);
        // In vertical mode any touch inside the column's horizontal extent is a hit, whatever its
        // y.
        resultSeries.isHit = HitTestHelper
                .checkWithinBarBounds(resultSeries, passData, passData.columnPixelWidth / 2);
    }
}
