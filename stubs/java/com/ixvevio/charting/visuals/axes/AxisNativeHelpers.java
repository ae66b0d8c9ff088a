// Stand-in for the missing part of the com.ixvevio charting library: class AxisNativeHelpers.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.model.IntegerValues;

public class AxisNativeHelpers {
    public static void performCulling(IntegerValues arg0, Object arg1, int[] arg2, int arg3) {
    }
}
