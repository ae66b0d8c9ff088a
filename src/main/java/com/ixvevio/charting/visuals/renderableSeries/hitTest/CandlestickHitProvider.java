/*
 * Hit-tests a candlestick at the point index already chosen in HitTestInfo. A touch counts as a
 * hit when it lies inside the candle body or close enough to the high-low wick; bar bounds then
 * decide isWithinDataBounds.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

public class CandlestickHitProvider implements IHitProvider<OhlcRenderPassData> {
    @Override
    public void update2D(HitTestInfo resultSeries, IRenderableSeries renderSeries,
            final OhlcRenderPassData passData) {
        float x = resultSeries.hitTestPoint.x;
        float y = resultSeries.hitTestPoint.y;
        // No neighbour search is done here: the preset pointSeriesIndex is used directly as the
        // candle to test.
        int prevIndex = resultSeries.pointSeriesIndex;

        float xLeft = passData.xCoords.get(prevIndex);
        float open = passData.openCoords.get(prevIndex);
        float close = passData.closeCoords.get(prevIndex);
        float high = passData.highCoords.get(prevIndex);
        float low = passData.lowCoords.get(prevIndex);

        // Example: a dataPointWidthPx of 20 gives a body spanning 10 px either side of the
        // candle's x.
        float halfDataPointWidth = passData.dataPointWidthPx / 2;

        // Open and close are ordered so that the smaller coordinate is passed first, whichever of
        // the two it is.
        if (passData.openCoords.get(prevIndex) < passData.closeCoords.get(prevIndex)) {
            resultSeries.isHit = PointUtil
                    .isInBounds(x, y, xLeft - halfDataPointWidth, open, xLeft + halfDataPointWidth,
                            close);
        } else {
            resultSeries.isHit = PointUtil
                    .isInBounds(x, y, xLeft - halfDataPointWidth, close, xLeft + halfDataPointWidth,
                            open);
        }

        // The wick is treated as the vertical segment from high to low at the candle's x.
        float dist = PointUtil.distanceFromLineSegment(x, y, xLeft, high, xLeft, low);
        // The OR keeps a body hit, and adds a hit when the touch is within hitTestRadius of the
        // wick.
        resultSeries.isHit |= dist < resultSeries.hitTestRadius;

        resultSeries.isWithinDataBounds = HitTestHelper
                .checkWithinBarBounds(resultSeries, passData, halfDataPointWidth);
    }

    @Override
    public void updateVertical(HitTestInfo resultSeries, IRenderableSeries renderSeries,
            OhlcRenderPassData passData) {
        // In vertical mode the hit is decided only by the candle's horizontal extent, not by its
        // prices.
        resultSeries.isWithinDataBounds = HitTestHelper
                .isWithinDataBounds(resultSeries.hitTestPoint, renderSeries, passData);
        resultSeries.isHit = HitTestHelper
                .checkWithinBarBounds(resultSeries, passData, passData.dataPointWidthPx / 2);
    }
}
