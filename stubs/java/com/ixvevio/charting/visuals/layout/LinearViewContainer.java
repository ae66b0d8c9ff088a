// Stand-in for the missing part of the com.ixvevio charting library: a linear layout that tooltips can be placed into.
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvevio.core.framework.IViewContainer;

public class LinearViewContainer extends LinearLayout implements IViewContainer {
    public LinearViewContainer(Context context) {
        super(context);
    }

    public LinearViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void safeAdd(View view) {
        if (view.getParent() == null) {
            addView(view);
        }
    }

    @Override
    public void safeRemove(View view) {
        if (view.getParent() == this) {
            removeView(view);
        }
    }

    /** Takes every placed view out. */
    public void clear() {
        removeAllViews();
    }
}
