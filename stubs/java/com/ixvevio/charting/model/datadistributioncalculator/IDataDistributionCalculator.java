// Stand-in for the missing part of the com.ixvevio charting library: interface
// IDataDistributionCalculator, which tracks whether a series' X values are sorted and evenly
// spaced as they change.
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.ISciList;

public interface IDataDistributionCalculator<TX extends Comparable<TX>> {
    boolean isDataSortedAscending();

    boolean isDataEvenlySpaced();

    void clear();

    void updateDataDistributionFlagsWhenRemovedValues();

    void onAppendValue(ISciList<TX> values, TX newValue, boolean acceptUnsortedData);

    void onAppendValues(ISciList<TX> values, int countBeforeAppending, Iterable<TX> newValues, boolean acceptUnsortedData);

    void onAppendValues(ISciList<TX> values, int countBeforeAppending, TX[] newValues, boolean acceptUnsortedData);

    void onAppendValues(ISciList<TX> values, int countBeforeAppending, IValues<TX> newValues, boolean acceptUnsortedData);

    void onInsertValue(ISciList<TX> values, int indexWhereInserted, TX newValue, boolean acceptUnsortedData);

    void onInsertValues(ISciList<TX> values, int indexWhereInserted, int insertedCount, Iterable<TX> newValues, boolean acceptUnsortedData);

    void onInsertValues(ISciList<TX> values, int indexWhereInserted, int insertedCount, TX[] newValues, boolean acceptUnsortedData);

    void onInsertValues(ISciList<TX> values, int indexWhereInserted, int insertedCount, IValues<TX> newValues, boolean acceptUnsortedData);

    void onUpdateValue(ISciList<TX> values, int indexWhereUpdate, TX newValue, boolean acceptUnsortedData);

    void onUpdateValues(ISciList<TX> values, int indexWhereUpdate, int updatedCount, Iterable<TX> newValues, boolean acceptUnsortedData);

    void onUpdateValues(ISciList<TX> values, int indexWhereUpdate, int updatedCount, TX[] newValues, boolean acceptUnsortedData);

    void onUpdateValues(ISciList<TX> values, int indexWhereUpdate, int updatedCount, IValues<TX> newValues, boolean acceptUnsortedData);
}
