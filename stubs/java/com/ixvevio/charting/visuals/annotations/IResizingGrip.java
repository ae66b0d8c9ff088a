// Stand-in for the missing part of the com.ixvevio charting library: interface IResizingGrip.
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

public interface IResizingGrip {
    boolean isHit(float arg0, float arg1, float arg2, float arg3);
    void onDraw(Canvas arg0, float arg1, float arg2);
}
