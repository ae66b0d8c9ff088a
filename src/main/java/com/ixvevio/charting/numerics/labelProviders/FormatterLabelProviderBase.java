/*
 * Delegates label text to an ILabelFormatter, guarded by a read-write lock. update holds the write
 * lock while the formatter's patterns change, and both format calls hold the read lock. After the
 * formatter changes, the cached tick labels are rebuilt.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FormatterLabelProviderBase<T extends IAxis> extends LabelProviderBase<T> {

    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final ILabelFormatter<T> labelFormatter;

    protected FormatterLabelProviderBase(ILabelFormatter<T> labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    @Override
    public void update() {
        lock.writeLock().lock();
        try {
            labelFormatter.update(axis);
        } finally {
            lock.writeLock().unlock();
        }
        // Runs after the write lock is released, and each label it formats takes the read lock
        // through formatLabel.
        updateFormattedTickLabelsFor(this);
    }

    @Override
    public String formatLabel(Comparable dataValue) {
        lock.readLock().lock();
        try {
            return labelFormatter.formatLabel(dataValue);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public String formatCursorLabel(Comparable dataValue) {
        lock.readLock().lock();
        try {
            return labelFormatter.formatCursorLabel(dataValue);
        } finally {
            lock.readLock().unlock();
        }
    }
}
