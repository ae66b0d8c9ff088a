// Stand-in for the missing part of the com.ixvevio charting library: looks up theme providers. The stand-in ships no themes, so callers skip theming.
package com.ixvevio.charting.themes;

import android.content.Context;

public final class ThemeManager {
    public static final int DEFAULT_THEME = 0;

    private ThemeManager() {
    }

    public static IThemeProvider getThemeProvider(int theme) {
        return null;
    }

    public static void applyDefaultTheme(Object target, Context context) {
        applyTheme(target, DEFAULT_THEME, context);
    }

    /** No themes ship with the stand-in, so there is nothing to apply. */
    public static void applyTheme(Object target, int theme, Context context) {
    }
}
