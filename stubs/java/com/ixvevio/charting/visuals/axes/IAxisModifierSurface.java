// Stand-in for the missing part of the com.ixvevio charting library: the overlay of an axis that axis tooltips and axis annotations are placed into.
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.view.View;

import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.core.framework.IHitTestable;

public interface IAxisModifierSurface extends IAnnotationSurface, IHitTestable {
    void init(IAxis parentAxis);

    Context getContext();

    View getView();

    void setVisibility(int visibility);

    void layoutArea(int left, int top, int right, int bottom);
}
