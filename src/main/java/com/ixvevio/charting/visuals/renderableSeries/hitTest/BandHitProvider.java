/*
 * Decides whether a touch point lies inside the filled band between a series' y line and its y1
 * line. Neighbouring points are searched separately on each line, both edges are resolved at the
 * touch x, and the touch y is then compared against the span between them. Both methods write
 * their results into the shared HitTestInfo rather than returning them.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.BandRenderPassData;
import com.ixvevio.core.model.FloatValues;

public class BandHitProvider implements IHitProvider<BandRenderPassData> {
    @Override
    public void update2D(HitTestInfo resultSeries, IRenderableSeries renderSeries,
            BandRenderPassData passData) {
        final PointF hitTestPoint = resultSeries.hitTestPoint;
        float x = hitTestPoint.x;
        final FloatValues xCoords = passData.xCoords;
        final FloatValues yCoords = passData.yCoords;
        final FloatValues y1Coords = passData.y1Coords;
        int pointSeriesIndex = resultSeries.pointSeriesIndex;
        // Each line gets its own left and right neighbour search, because a gap on one line need
        // not be a gap on the other; passData.closeGaps controls how gaps are treated.
        int prevIndex = HitTestHelper.findLeftIndex(xCoords, yCoords, x, pointSeriesIndex,
                passData.closeGaps);
        int nextIndex = HitTestHelper.findRightIndex(xCoords, yCoords, x, pointSeriesIndex,
                passData.closeGaps);
        int prevIndex1 = HitTestHelper
                .findLeftIndex(xCoords, y1Coords, x, pointSeriesIndex, passData.closeGaps);
        int nextIndex1 = HitTestHelper
                .findRightIndex(xCoords, y1Coords, x, pointSeriesIndex, passData.closeGaps);

        // A negative index from any search means no usable neighbour on that side, and then isHit
        // and isWithinDataBounds keep whatever values they had on entry.
        if (prevIndex >= 0 && nextIndex >= 0 && prevIndex1 >= 0 && nextIndex1 >= 0) {
            float y = hitTestPoint.y;
            float xPrev = xCoords.get(prevIndex);
            float xNext = xCoords.get(nextIndex);
            float yPrev = yCoords.get(prevIndex);
            float yNext = yCoords.get(nextIndex);
            float xPrev1 = xCoords.get(prevIndex1);
            float xNext1 = xCoords.get(nextIndex1);
            float y1Prev = y1Coords.get(prevIndex1);
            float y1Next = y1Coords.get(nextIndex1);

            // A digital (stepped) line holds each value flat until the next point, so only the
            // left neighbours' y values bound the band.
            if (passData.isDigitalLine) {
                if (yPrev < y1Prev) {
                    resultSeries.isHit = y >= yPrev && y <= y1Prev;
                } else {
                    resultSeries.isHit = y >= y1Prev && y <= yPrev;
                }
            } else {

                // Example: yAtX 40 and y1AtX 100 with touch y 70 gives a hit, because the lower
                // edge is always taken first whichever line it belongs to.
                float yAtX = HitTestHelper.interpolateY(x, xPrev, yPrev, xNext, yNext);
                float y1AtX = HitTestHelper.interpolateY(x, xPrev1, y1Prev, xNext1, y1Next);
                if (yAtX < y1AtX) {
                    resultSeries.isHit = y >= yAtX && y <= y1AtX;
                } else {
                    resultSeries.isHit = y >= y1AtX && y <= yAtX;
                }
            }

            resultSeries.isWithinDataBounds = HitTestHelper
                    .isWithinDataBounds(resultSeries.hitTestPoint, renderSeries, passData);
        }
    }

    @Override
    public void updateVertical(HitTestInfo resultSeries, IRenderableSeries renderSeries,
            BandRenderPassData passData) {
        // Vertical testing ignores the band shape, so a touch within the data bounds counts as a
        // hit.
        resultSeries.isHit = resultSeries.isWithinDataBounds = HitTestHelper
                .isWithinDataBounds(resultSeries.hitTestPoint, renderSeries, passData);
    }
}
