// Stand-in for the missing part of the com.ixvevio charting library: the overlay of the chart that modifiers put their views (tooltips, cursors, legends) into.
package com.ixvevio.charting.visuals;

import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IViewContainer;

public interface IChartModifierSurface extends IHitTestable, IViewContainer {
    int getLayoutWidth();

    int getLayoutHeight();

    int getHeight();

    /** Adds the view with the given layout params unless it already has a parent. */
    void safeAdd(View view, ViewGroup.LayoutParams layoutParams);
}
