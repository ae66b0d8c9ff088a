/*
 * Re-reads the sorted and evenly spaced flags from the changed ISmartList after each x or y
 * update, and calls DistributionHelper.reset() when the list is unsorted and unsorted data was not
 * accepted. X and y updates write the same two fields, so the flags reflect whichever axis was
 * updated last.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.ISmartList;

public class DefaultHeatmapDataDistributionCalculator<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends BaseHeatmapDataDistributionCalculator<TX, TY> {

    public DefaultHeatmapDataDistributionCalculator() {
        dataEvenlySpaced = true;
        dataSortedAscending = true;
    }

    @Override
    public void onUpdateXValue(ISmartList<TX> values, int indexWhereUpdate, TX newValue, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onUpdateXValues(ISmartList<TX> values, int indexWhereUpdate, IValues<TX> newValues, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onUpdateYValue(ISmartList<TY> values, int indexWhereUpdate, TY newValue, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    @Override
    public void onUpdateYValues(ISmartList<TY> values, int indexWhereUpdate, IValues<TY> newValues, boolean acceptUnsortedData) {
        updateDistribution(values, acceptUnsortedData);
    }

    /**
     * The wildcard type lets both TX and TY lists share this method; no fallback branch is needed
     * because every caller passes an ISmartList.
     */
    private void updateDistribution(ISmartList<? extends Comparable<?>> values, boolean isSorted) {
        dataEvenlySpaced = values.isDataEvenlySpaced();
        dataSortedAscending = values.isDataSortedAscending();

        if (!dataSortedAscending && !isSorted) {
            DistributionHelper.reset();
        }
    }
}
