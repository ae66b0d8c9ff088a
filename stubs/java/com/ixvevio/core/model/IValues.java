// Stand-in for the missing part of the com.ixvevio charting library: interface IValues, a
// growable array of primitive values that the data series can copy from.
package com.ixvevio.core.model;

public interface IValues<T> {
    int size();

    /**
     * The backing primitive array; only the first size() items are valid.
     */
    Object getItemsArray();
}
