// Stand-in for the missing part of the com.ixvevio charting library: class CursorPoints.
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;

public class CursorPoints {
    public static void applyCursorOffset(PointF arg0, IDisplayMetricsTransformer arg1, PointF arg2, Placement arg3, float arg4) {
    }
    public static PointF getMidPoint(float arg0, float arg1, float arg2, float arg3) {
        return null;
    }
}
