// Stand-in for the missing part of the com.ixvevio charting library: tells whether a point range has more points than the viewport has pixels to show them.
package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.ResamplingMode;

public final class PointResamplerUtil {
    private PointResamplerUtil() {
    }

    /** Reduction pays off when a resampling mode is set and there are more than two points per pixel. */
    public static boolean requiresReduction(ResamplingMode resamplingMode, IndexRange pointRange, int viewportWidth) {
        if (resamplingMode == ResamplingMode.None || pointRange == null || !pointRange.getIsDefined()) {
            return false;
        }
        final int pointCount = pointRange.getMax() - pointRange.getMin() + 1;
        return pointCount > 2 * Math.max(viewportWidth, 1);
    }
}
