// Stand-in for the missing part of the com.ixvevio charting library: interface
// ILabelProvider, which formats an axis's tick labels.
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.framework.IAttachable;

import java.util.List;

public interface ILabelProvider<T extends IAxisCore> extends IAttachable<T> {
    void update();

    String formatLabel(Comparable dataValue);

    String formatCursorLabel(Comparable dataValue);

    List<String> getFormattedTickLabels();
}
