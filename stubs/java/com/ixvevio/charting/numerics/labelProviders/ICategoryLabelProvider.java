// Stand-in for the missing part of the com.ixvevio charting library: a label provider of a category axis, which maps bar indices to dates and back.
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.data.numerics.SearchMode;

import java.util.Date;

public interface ICategoryLabelProvider {
    double getBarTimeFrame();

    int transformDataToIndex(Date date);

    int transformDataToIndex(Date date, SearchMode searchMode);

    Date transformIndexToData(int index);
}
