// Stand-in for the missing part of the com.ixvevio charting library: class
// AxisProviderBase, the attach and detach bookkeeping of a provider owned by one axis.
package com.ixvevio.charting.numerics;

import com.ixvevio.core.framework.IAttachable;

public abstract class AxisProviderBase<T> implements IAttachable<T> {
    protected T axis;

    @Override
    public void attachTo(T axis) {
        this.axis = axis;
    }

    @Override
    public void detach() {
        this.axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }
}
