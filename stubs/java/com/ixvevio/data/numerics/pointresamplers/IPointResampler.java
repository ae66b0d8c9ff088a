// Stand-in for the missing part of the com.ixvevio charting library: picks the points of a data series that a render pass draws.
package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;

public interface IPointResampler {
    /** Writes the X and Y values and source indices of the points kept from pointRange into output. */
    void execute(Point2DSeries output, ISciList<?> xValues, ISciList<?> yValues, ResamplingMode resamplingMode, IndexRange pointRange,
                 boolean isCategoryAxis, boolean isDataSortedAscending, boolean isDataEvenlySpaced,
                 int viewportWidth, double visibleMin, double visibleMax);
}
