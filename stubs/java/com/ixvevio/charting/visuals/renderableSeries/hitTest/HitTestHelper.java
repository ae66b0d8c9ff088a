// Stand-in for the missing part of the com.ixvevio charting library: helpers the hit providers share (neighbour lookup, interpolation, data and bar bounds).
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

public final class HitTestHelper {
    private HitTestHelper() {
    }

    /** Index of the point at or left of x, starting from pointSeriesIndex; with closeGaps, points with a NaN y are skipped. -1 when there is none. */
    public static int findLeftIndex(FloatValues xCoords, FloatValues yCoords, float x, int pointSeriesIndex, boolean closeGaps) {
        final int count = Math.min(xCoords.size(), yCoords.size());
        if (pointSeriesIndex < 0 || pointSeriesIndex >= count) {
            return -1;
        }
        int index = pointSeriesIndex;
        if (x < xCoords.get(index)) {
            index--;
        }
        while (closeGaps && index >= 0 && Float.isNaN(yCoords.get(index))) {
            index--;
        }
        return index;
    }

    /** Index of the point right of x, starting from pointSeriesIndex; with closeGaps, points with a NaN y are skipped. -1 when there is none. */
    public static int findRightIndex(FloatValues xCoords, FloatValues yCoords, float x, int pointSeriesIndex, boolean closeGaps) {
        final int count = Math.min(xCoords.size(), yCoords.size());
        if (pointSeriesIndex < 0 || pointSeriesIndex >= count) {
            return -1;
        }
        int index = pointSeriesIndex;
        if (x >= xCoords.get(index)) {
            index++;
        }
        while (closeGaps && index < count && Float.isNaN(yCoords.get(index))) {
            index++;
        }
        return index < count ? index : -1;
    }

    /** Linear interpolation: the y at x on the line through (x0, y0) and (x1, y1). */
    public static float interpolate(float x, float x0, float y0, float x1, float y1) {
        if (x1 == x0) {
            return y0;
        }
        return y0 + (y1 - y0) * (x - x0) / (x1 - x0);
    }

    public static float interpolateY(float x, float x0, float y0, float x1, float y1) {
        return interpolate(x, x0, y0, x1, y1);
    }

    /** Whether the point lies between the first and last X coordinates of the pass (along the X direction of the chart). */
    public static boolean isWithinDataBounds(PointF point, IRenderableSeries renderableSeries, XSeriesRenderPassData renderPassData) {
        final FloatValues xCoords = renderPassData.xCoords;
        final int count = xCoords.size();
        if (count == 0) {
            return false;
        }
        final float coordinate = renderPassData.isVerticalChart() ? point.y : point.x;
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            final float value = xCoords.get(i);
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        return coordinate >= min && coordinate <= max;
    }

    /** Whether the hit point lies within halfWidth of the X coordinate of the hit test's point. */
    public static boolean checkWithinBarBounds(HitTestInfo hitTestInfo, XSeriesRenderPassData renderPassData, float halfWidth) {
        final int index = hitTestInfo.pointSeriesIndex;
        if (index < 0 || index >= renderPassData.xCoords.size()) {
            return false;
        }
        final float xCoord = renderPassData.xCoords.get(index);
        final float coordinate = renderPassData.isVerticalChart() ? hitTestInfo.hitTestPoint.y : hitTestInfo.hitTestPoint.x;
        return coordinate >= xCoord - halfWidth && coordinate <= xCoord + halfWidth;
    }
}
