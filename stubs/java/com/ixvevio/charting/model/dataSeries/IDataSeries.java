// Stand-in for the missing part of the com.ixvevio charting library: interface IDataSeries, a series of X and Y values that observers can watch.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.math.IMath;
import java.util.concurrent.locks.ReadWriteLock;

public interface IDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> {
    ReadWriteLock getLock();

    boolean getAcceptsUnsortedData();

    void setAcceptsUnsortedData(boolean value);

    String getSeriesName();

    void setSeriesName(String value);

    IRange<TX> getXRange();

    IRange<TY> getYRange();

    void clear();

    TX getXMin();

    TX getXMax();

    TY getYMin();

    TY getYMax();

    Class<TX> getXType();

    Class<TY> getYType();

    IMath<TX> getXMath();

    IMath<TY> getYMath();

    boolean getHasValues();

    void addObserver(IDataSeriesObserver obs);

    void removeObserver(IDataSeriesObserver obs);

    boolean isDataEvenlySpaced();

    boolean isDataSortedAscending();

    void setFifoCapacity(Integer fifoCapacity);

    Integer getFifoCapacity();

    boolean isFifo();

    int getCount();

    void clear(boolean retainValues);

    void getIndicesYRange(IndexRange yIndicesRange, ICoordinateCalculator yCoordinateCalculator);

    IRange<TY> getWindowedYRange(ICoordinateCalculator xCoordCalculator, boolean getPositiveRange);

    void getIndicesXRange(IndexRange xIndicesRange, ICoordinateCalculator xCoordinateCalculator);

    DataSeriesType getDataSeriesType();

    IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean getPositiveRange);
}
