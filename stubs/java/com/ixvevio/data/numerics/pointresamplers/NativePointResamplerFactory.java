// Stand-in for the missing part of the com.ixvevio charting library: the resampler factory the series use. This stand-in does no reduction: every point in the range is kept, whatever the resampling mode.
package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;

public final class NativePointResamplerFactory implements IPointResamplerFactory {
    private static final NativePointResamplerFactory INSTANCE = new NativePointResamplerFactory();

    private final IPointResampler resampler = new IPointResampler() {
        @Override
        public void execute(Point2DSeries output, ISciList<?> xValues, ISciList<?> yValues, ResamplingMode resamplingMode, IndexRange pointRange,
                            boolean isCategoryAxis, boolean isDataSortedAscending, boolean isDataEvenlySpaced,
                            int viewportWidth, double visibleMin, double visibleMax) {
            output.clear();
            final int count = Math.min(xValues.size(), yValues.size());
            if (count == 0) {
                return;
            }
            int first = 0;
            int last = count - 1;
            if (pointRange != null && pointRange.getIsDefined()) {
                first = Math.max(first, pointRange.getMin());
                last = Math.min(last, pointRange.getMax());
            }
            final IntegerValues indices = output.indices;
            for (int i = first; i <= last; i++) {
                indices.add(i);
            }
            if (isCategoryAxis) {
                for (int i = first; i <= last; i++) {
                    output.xValues.add(i);
                }
            } else {
                xValues.getDoubleValues(output.xValues, indices);
            }
            yValues.getDoubleValues(output.yValues, indices);
        }
    };

    private NativePointResamplerFactory() {
    }

    public static IPointResamplerFactory instance() {
        return INSTANCE;
    }

    @Override
    public IPointResampler get(Class<?> xType, Class<?> yType) {
        return resampler;
    }
}
