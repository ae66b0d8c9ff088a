/*
 * Keeps two flags about an x-value list up to date after each append, insert or update: whether it
 * is sorted ascending and whether it is evenly spaced. Every callback ignores the index, count and
 * new values it receives and hands the whole list to updateDistribution. The flags therefore
 * always describe the list as it stands after the change. When the list turns out to be unsorted
 * and the caller has not accepted unsorted data, DistributionHelper.reset() is called.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.ISmartList;

public final class DefaultDataDistributionCalculator<TX extends Comparable<TX>> extends BaseDataDistributionCalculator<TX> {

    /**
     * Both flags start true, so a calculator that has seen no change yet reports sorted, evenly
     * spaced data.
     */
    public DefaultDataDistributionCalculator() {
        dataSortedAscending = true;
        dataEvenlySpaced = true;
    }

    /**
     * The appended value itself is not checked; the flags are re-read from the list, so every
     * overload gives the same result.
     */
    @Override
    public void onAppendValue(ISciList<TX> values, TX newValue, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onAppendValues(ISciList<TX> values, int countBeforeAppending, Iterable<TX> newValues, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onAppendValues(ISciList<TX> values, int countBeforeAppending, TX[] newValues, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onAppendValues(ISciList<TX> values, int countBeforeAppending, IValues<TX> newValues, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onInsertValue(ISciList<TX> values, int indexWhereInserted, TX newValue, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onInsertValues(ISciList<TX> values, int indexWhereInserted, int insertedCount, Iterable<TX> newValues, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onInsertValues(ISciList<TX> values, int indexWhereInserted, int insertedCount, TX[] newValues, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onInsertValues(ISciList<TX> values, int indexWhereInserted, int insertedCount, IValues<TX> newValues, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onUpdateValue(ISciList<TX> values, int indexWhereUpdate, TX newValue, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onUpdateValues(ISciList<TX> values, int indexWhereUpdate, int updatedCount, Iterable<TX> newValues, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onUpdateValues(ISciList<TX> values, int indexWhereUpdate, int updatedCount, TX[] newValues, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onUpdateValues(ISciList<TX> values, int indexWhereUpdate, int updatedCount, IValues<TX> newValues, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    private void updateDistribution(ISciList<TX> values, boolean isSorted) {
        // An ISmartList tracks both properties itself, so they are copied from it; any other
        // ISciList offers no such information and both flags fall back to false.
        if (values instanceof ISmartList) {
            ISmartList<TX> smartList = (ISmartList<TX>) values;
            dataEvenlySpaced = smartList.isDataEvenlySpaced();
            dataSortedAscending = smartList.isDataSortedAscending();
        } else {
            dataEvenlySpaced = false;
            dataSortedAscending = false;
        }

        // Reset runs only when both conditions hold: an unsorted list with acceptUnsortedData
        // false resets, the same list with true does not, and a sorted list never resets.
        if (!dataSortedAscending && !isSorted) {
            DistributionHelper.reset();
        }
    }

}
