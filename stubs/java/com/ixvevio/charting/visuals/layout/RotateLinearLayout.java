// Stand-in for the missing part of the com.ixvevio charting library: a linear layout that can turn its content by 90 degrees (used for labels on vertical axes).
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RotateLinearLayout extends LinearLayout {
    private boolean shouldRotate;

    public RotateLinearLayout(Context context) {
        super(context);
    }

    public RotateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldRotate(boolean shouldRotate) {
        if (this.shouldRotate != shouldRotate) {
            this.shouldRotate = shouldRotate;
            setRotation(shouldRotate ? -90f : 0f);
            requestLayout();
        }
    }
}
