// Stand-in for the missing part of the com.ixvevio charting library: class SciListUtil, searches
// over primitive arrays.
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.SearchMode;

public final class SciListUtil {
    private static final ISciListUtilProvider INSTANCE = new ISciListUtilProvider() {
        @Override
        public int findIndex(float[] values, int startIndex, int count, boolean isSorted, float value, SearchMode searchMode) {
            final double[] copy = new double[count];
            for (int i = 0; i < count; i++) copy[i] = values[startIndex + i];
            final int index = SmartList.search(copy, count, isSorted, value, searchMode);
            return index < 0 ? index : index + startIndex;
        }

        @Override
        public int findIndex(long[] values, int startIndex, int count, boolean isSorted, long value, SearchMode searchMode) {
            final double[] copy = new double[count];
            for (int i = 0; i < count; i++) copy[i] = values[startIndex + i];
            final int index = SmartList.search(copy, count, isSorted, value, searchMode);
            return index < 0 ? index : index + startIndex;
        }
    };

    private SciListUtil() {
    }

    public static ISciListUtilProvider instance() {
        return INSTANCE;
    }

    public interface ISciListUtilProvider {
        int findIndex(float[] values, int startIndex, int count, boolean isSorted, float value, SearchMode searchMode);

        int findIndex(long[] values, int startIndex, int count, boolean isSorted, long value, SearchMode searchMode);
    }
}
