// Stand-in for the missing part of the com.ixvevio charting library: class
// BaseDataDistributionCalculator, which holds the two distribution flags.
package com.ixvevio.charting.model.datadistributioncalculator;

public abstract class BaseDataDistributionCalculator<TX extends Comparable<TX>> implements IDataDistributionCalculator<TX> {
    protected boolean dataSortedAscending;
    protected boolean dataEvenlySpaced;

    @Override
    public final boolean isDataSortedAscending() {
        return dataSortedAscending;
    }

    @Override
    public final boolean isDataEvenlySpaced() {
        return dataEvenlySpaced;
    }

    /**
     * An empty series counts as sorted and evenly spaced.
     */
    @Override
    public void clear() {
        dataSortedAscending = true;
        dataEvenlySpaced = true;
    }

    /**
     * Removing values keeps sorted data sorted, but the spacing can no longer be assumed even.
     */
    @Override
    public void updateDataDistributionFlagsWhenRemovedValues() {
        dataEvenlySpaced = false;
    }
}
