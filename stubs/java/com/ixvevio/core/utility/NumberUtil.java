// Stand-in for the missing part of the com.ixvevio charting library: class NumberUtil.
package com.ixvevio.core.utility;

public final class NumberUtil {
    private NumberUtil() {
    }

    public static int constrain(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float constrain(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static boolean isIntegerType(Class<?> type) {
        return type == Integer.class || type == Long.class || type == Short.class || type == Byte.class;
    }
}
