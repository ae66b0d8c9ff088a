// Stand-in for the missing part of the com.ixvevio charting library: interface
// IRenderableSeriesBase, the visibility, selection and update state of a series.
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.framework.ISuspendable;

public interface IRenderableSeriesBase extends ISuspendable {
    boolean getIsVisible();

    void setIsVisible(boolean isVisible);

    boolean getIsSelected();

    void setIsSelected(boolean isSelected);

    void invalidateElement();
}
