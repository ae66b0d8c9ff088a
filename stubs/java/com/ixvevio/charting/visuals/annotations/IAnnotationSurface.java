// Stand-in for the missing part of the com.ixvevio charting library: a view group that annotations are placed into.
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Rect;

import com.ixvevio.core.framework.IViewContainer;

public interface IAnnotationSurface extends IViewContainer {
    int getLayoutWidth();

    int getLayoutHeight();

    Rect getLayoutRect();

    void clear();
}
