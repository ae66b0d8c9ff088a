// Stand-in for the missing part of the com.ixvevio charting library: the area of a chart surface the series are drawn in.
package com.ixvevio.charting.visuals;

import android.graphics.Rect;
import android.view.View;

public interface IRenderableSeriesArea {
    int getLayoutWidth();

    int getLayoutHeight();

    Rect getLayoutRect();

    void safeAdd(View view);

    void safeRemove(View view);
}
