// Stand-in for the missing part of the com.ixvevio charting library: interface
// ILabelFormatter, which turns axis values into label text.
package com.ixvevio.charting.numerics.labelProviders;

public interface ILabelFormatter<T> {
    void update(T axis);

    String formatLabel(Comparable dataValue);

    String formatCursorLabel(Comparable dataValue);
}
