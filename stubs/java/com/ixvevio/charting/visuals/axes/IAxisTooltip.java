// Stand-in for the missing part of the com.ixvevio charting library: the tooltip that shows an axis value at the cursor.
package com.ixvevio.charting.visuals.axes;

import android.view.View;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IViewContainer;

public interface IAxisTooltip extends IThemeable {
    IAxis getAxis();

    AxisInfo getAxisInfo();

    void update(Comparable dataValue);

    void updateTooltip(Action1<View> updateAction);

    void clear();

    void setBackgroundResource(int resId);

    void placeInto(IViewContainer viewContainer);

    void removeFrom(IViewContainer viewContainer);
}
