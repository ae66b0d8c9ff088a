// Stand-in for the missing part of the com.ixvevio charting library: the attach
// bookkeeping shared by the default axis renderers and layout manager.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.IAttachable;

abstract class AxisPartBase implements IAttachable<IAxis> {
    protected IAxis axis;

    @Override
    public void attachTo(IAxis axis) {
        this.axis = axis;
    }

    @Override
    public void detach() {
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }
}
