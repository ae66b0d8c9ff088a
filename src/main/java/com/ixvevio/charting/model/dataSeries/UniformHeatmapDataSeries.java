/*
 * Represents a grid of z values over evenly spaced x and y positions, holding xSize by ySize cells
 * in one fixed-size buffer laid out row by row, with cell (x, y) at xSize * y + x. X and y
 * positions are not stored; they are computed from start and step values, so axis ranges, visible
 * index windows and coordinate lookups are all arithmetic on those four fields. The cell count is
 * fixed at construction: clear and the FIFO capacity accessors throw
 * UnsupportedOperationException, and z writes overwrite existing cells under the write lock before
 * calling onDataSeriesChanged. Start and step setters notify only when the new value differs from
 * the current one.
 */
package com.ixvevio.charting.model.dataSeries;

import android.support.annotation.NonNull;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.util.List;

public class UniformHeatmapDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> extends DataSeries<TX, TY> implements IUniformHeatmapDataSeries<TX, TY, TZ> {
    protected final Class<TZ> zType;
    protected final IMath<TZ> zMath;
    protected final int xSize;
    protected final int ySize;
    /**
     * The fixed cell count, xSize times ySize; e.g. a 4 by 3 grid has 12 cells.
     */
    protected final int count;
    private final ISciList<TZ> zBuffer;

    public UniformHeatmapDataSeries(Class<TX> xType, Class<TY> yType, Class<TZ> zType, int xSize, int ySize) {
        super(xType, yType);

        this.zType = zType;
        this.zMath = GenericMathFactory.create(zType);
        this.xSize = xSize;
        this.ySize = ySize;
        this.count = this.xSize * this.ySize;

        // Creating the buffer with capacity count and then setting its size to count makes every
        // cell exist at once, so writers can set cells by index instead of appending.
        this.zBuffer = FifoBufferFactory.create(zType, count);
        this.zBuffer.setSize(count);
    }

    @Override
    public final boolean isDataSortedAscending() {
        return true;
    }

    @Override
    public final boolean isDataEvenlySpaced() {
        return true;
    }

    @Override
    public final int getXSize() {
        return xSize;
    }

    @Override
    public final int getYSize() {
        return ySize;
    }

    @Override
    public final DataSeriesType getDataSeriesType() {
        return DataSeriesType.Heatmap;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final boolean isFifo() {
        return false;
    }

    @Override
    public final Integer getFifoCapacity() {
        throw new UnsupportedOperationException("This operation isn't supported by this type of data series");
    }

    @Override
    public final void setFifoCapacity(Integer fifoCapacity) {
        throw new UnsupportedOperationException("This operation isn't supported by this type of data series");
    }

    @Override
    public final ISciList<TZ> getZValues() {
        return zBuffer;
    }

    /**
     * These initializers run after the base constructor returns, so xMath and yMath are available;
     * each axis starts at zero with a step of zero incremented by xMath.inc or yMath.inc.
     */
    private TX startX = xMath.getZeroValue();
    private TX stepX = xMath.inc(startX);
    private TY startY = yMath.getZeroValue();
    private TY stepY = yMath.inc(startY);

    @Override
    public final void setStartX(@NonNull TX value) {
        // Equal values are ignored, so repeating the current start sends no change notification.
        if (xMath.compare(this.startX, value) != 0) {
            this.startX = value;
            onDataSeriesChanged(1);
        }
    }

    @Override
    public final TX getStartX() {
        return startX;
    }

    @Override
    public final void setStepX(@NonNull TX value) {
        if (xMath.compare(this.stepX, value) != 0) {
            // The positive check runs only when the value differs; a zero step would make
            // getIndicesXRange divide by zero, and a negative one would reverse the axis.
            Guard.isTrue(xMath.compare(value, xMath.getZeroValue()) > 0, "StepX should be greater than 0");
            this.stepX = value;
            onDataSeriesChanged(1);
        }
    }

    @Override
    public final TX getStepX() {
        return stepX;
    }

    @Override
    public final void setStartY(@NonNull TY value) {
        if (yMath.compare(this.startY, value) != 0) {
            this.startY = value;
            onDataSeriesChanged(1);
        }
    }

    @Override
    public final TY getStartY() {
        return startY;
    }

    @Override
    public final void setStepY(@NonNull TY value) {
        if (yMath.compare(this.stepY, value) != 0) {
            // Same rule as setStepX: the y step must be greater than zero, and the check is
            // reached only for a new value.
            Guard.isTrue(yMath.compare(value, yMath.getZeroValue()) > 0, "StepY should be greater than 0");
            this.stepY = value;
            onDataSeriesChanged(1);
        }
    }

    @Override
    public TY getStepY() {
        return stepY;
    }

    @Override
    protected void updateXRange(IRange<TX> xRange) {
        // The x range ends one step past the last column, so the final cell's full width is
        // covered; e.g. start 0, step 2 and xSize 5 give 0 to 10.
        xRange.setMinMax(startX, getXValueAt(xSize));
    }

    @Override
    protected void updateYRange(IRange<TY> yRange) {
        // Computed the same way as the x range, ending at startY plus stepY times ySize.
        yRange.setMinMax(startY, getYValueAt(ySize));
    }

    @Override
    public IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean getPositiveRange) {
        // The requested window is ignored; the result is a new range holding the full y extent.
        IRange<TY> yRange = getYRange();
        return RangeFactory.newRange(yType, yRange.getMin(), yRange.getMax());
    }

    @Override
    public IRange<TY> getWindowedYRange(ICoordinateCalculator xCoordCalc, boolean getPositiveRange) {
        IRange<TY> yRange = getYRange();
        return RangeFactory.newRange(yType, yRange.getMin(), yRange.getMax());
    }

    @Override
    public void getIndicesXRange(IndexRange xIndicesRange, ICoordinateCalculator xCoordinateCalculator) {
        double startXAsDouble = xMath.toDouble(startX);
        double stepXAsDouble = xMath.toDouble(stepX);
        double minXAsDouble = xCoordinateCalculator.getMinAsDouble();
        double maxXAsDouble = xCoordinateCalculator.getMaxAsDouble();

        // Floor on the low side and ceil on the high side widen the window outward so partly
        // visible cells are included; e.g. start 0, step 2 and a visible 3..9 give indices 1 and 5
        // before clamping to 0..xSize-1.
        int min = (int) Math.floor((minXAsDouble - startXAsDouble) / stepXAsDouble);
        int max = (int) Math.ceil((maxXAsDouble - startXAsDouble) / stepXAsDouble);

        min = Math.max(0, min);
        max = Math.min(xSize - 1, max);

        xIndicesRange.setMinMax(min, max);
    }

    @Override
    public void getIndicesYRange(IndexRange yIndicesRange, ICoordinateCalculator yCoordinateCalculator) {
        double startYAsDouble = yMath.toDouble(startY);
        double stepYAsDouble = yMath.toDouble(stepY);
        double minYAsDouble = yCoordinateCalculator.getMinAsDouble();
        double maxYAsDouble = yCoordinateCalculator.getMaxAsDouble();

        // Same outward rounding and clamping as getIndicesXRange, applied to the y axis and ySize.
        int min = (int) Math.floor((minYAsDouble - startYAsDouble) / stepYAsDouble);
        int max = (int) Math.ceil((maxYAsDouble - startYAsDouble) / stepYAsDouble);

        min = Math.max(0, min);
        max = Math.min(ySize - 1, max);

        yIndicesRange.setMinMax(min, max);
    }

    @Override
    public void clear(boolean retainCapacity) {
        throw new UnsupportedOperationException("This operation isn't supported by this type of data series");
    }

    @Override
    public void updateZAt(int xIndex, int yIndex, TZ value) {
        lock.writeLock().lock();

        try {
            // Converts the grid coordinates to the buffer position row by row before writing.
            int index = getZIndex(xIndex, yIndex);
            zBuffer.set(index, value);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateZValues(IValues<TZ> zValues) {
        lock.writeLock().lock();

        try {
            // Overwrites cells from position 0 onward, filling the first row of x cells before
            // moving to the next row.
            zBuffer.setRange(0, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateZValues(List<TZ> zValues) {
        lock.writeLock().lock();

        try {
            zBuffer.setRange(0, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateZValues(TZ[] zValues) {
        lock.writeLock().lock();

        try {
            zBuffer.setRange(0, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeZAt(int xIndex, int yIndex, IValues<TZ> zValues) {
        lock.writeLock().lock();

        try {
            // The write starts at cell (xIndex, yIndex) and continues along that row, running on
            // into following rows if zValues holds more values than the row has left.
            int index = getZIndex(xIndex, yIndex);
            zBuffer.setRange(index, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeZAt(int xIndex, int yIndex, List<TZ> zValues) {
        lock.writeLock().lock();

        try {
            int index = getZIndex(xIndex, yIndex);
            zBuffer.setRange(index, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeZAt(int xIndex, int yIndex, TZ[] zValues) {
        lock.writeLock().lock();

        try {
            int index = getZIndex(xIndex, yIndex);
            zBuffer.setRange(index, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public TX getXValueAt(int xCoord) {
        // The position is start plus step times the column number; e.g. start 10, step 0.5 and
        // column 4 give 12.
        TX offset = xMath.mult(stepX, xCoord);
        return xMath.add(startX, offset);
    }

    @Override
    public TY getYValueAt(int yCoord) {
        TY offset = yMath.mult(stepY, yCoord);
        return yMath.add(startY, offset);
    }

    @Override
    public TZ getZValueAt(int xCoord, int yCoord) {
        int index = getZIndex(xCoord, yCoord);
        return zBuffer.get(index);
    }

    @Override
    public final int getXIndex(int index) {
        // Inverse of getZIndex with getYIndex; e.g. with xSize 4, buffer index 9 gives x 1 and y
        // 2.
        return index % xSize;
    }

    @Override
    public final int getYIndex(int index) {
        return index / xSize;
    }

    @Override
    public final int getZIndex(int xCoord, int yCoord) {
        // Row-major layout: with xSize 4, cell (1, 2) maps to 4 * 2 + 1 = 9.
        return xSize * yCoord + xCoord;
    }
}
