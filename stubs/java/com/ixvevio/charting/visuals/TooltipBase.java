// Stand-in for the missing part of the com.ixvevio charting library: the text view that series and axis tooltips are built on.
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.widget.TextView;

import com.ixvevio.core.framework.IViewContainer;

public class TooltipBase extends TextView {
    public TooltipBase(Context context) {
        super(context);
    }

    public void placeInto(IViewContainer viewContainer) {
        viewContainer.safeAdd(this);
    }

    public void removeFrom(IViewContainer viewContainer) {
        viewContainer.safeRemove(this);
    }
}
