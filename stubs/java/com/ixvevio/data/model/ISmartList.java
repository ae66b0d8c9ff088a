// Stand-in for the missing part of the com.ixvevio charting library: interface ISmartList, a
// column that knows whether its values are sorted and evenly spaced.
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.SearchMode;

public interface ISmartList<T extends Comparable<T>> extends ISciList<T> {
    boolean isDataSortedAscending();

    boolean isDataEvenlySpaced();

    int findIndex(T value, SearchMode searchMode);
}
