// Stand-in for the missing part of the com.ixvevio charting library: the observable list of axes a chart surface holds.
package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.observable.ObservableCollection;

public class AxisCollection extends ObservableCollection<IAxis> {
    public IAxis getAxisById(String axisId) {
        for (IAxis axis : this) {
            if (axis.getAxisId() == null ? axisId == null : axis.getAxisId().equals(axisId)) {
                return axis;
            }
        }
        return null;
    }
}
