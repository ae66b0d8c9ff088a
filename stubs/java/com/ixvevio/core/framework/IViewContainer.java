// Stand-in for the missing part of the com.ixvevio charting library: a view group that tooltips and other views can be placed into and taken out of.
package com.ixvevio.core.framework;

import android.view.View;

public interface IViewContainer {
    /** Adds the view unless it already has a parent. */
    void safeAdd(View view);

    /** Removes the view if this container holds it. */
    void safeRemove(View view);
}
