// Stand-in for the missing part of the com.ixvevio charting library: class StringUtil.
package com.ixvevio.core.utility;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
