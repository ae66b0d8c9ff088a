// Stand-in for the missing part of the com.ixvevio charting library: interface IThemeable,
// something styled from a theme.
package com.ixvevio.charting.themes;

public interface IThemeable {
    void applyThemeProvider(IThemeProvider themeProvider);
}
