// Stand-in for the missing part of the com.ixvevio charting library: interface IThemeProvider.
package com.ixvevio.charting.themes;

import com.ixvevio.charting.visuals.annotations.IResizingGrip;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

public interface IThemeProvider {
    BrushStyle getAxisBandsStyle();
    FontStyle getAxisTitleTextStyle();
    int getAxisTooltipBackground();
    FontStyle getAxisTooltipTextStyle();
    PenStyle getCursorLineStyle();
    IResizingGrip getDefaultAnnotationGrip();
    BrushStyle getDefaultCandleFillDownStyle();
    BrushStyle getDefaultCandleFillUpStyle();
    PenStyle getDefaultCandleStrokeDownStyle();
    PenStyle getDefaultCandleStrokeUpStyle();
    BrushStyle getDefaultColumnFillStyle();
    PenStyle getDefaultColumnLineStyle();
    BrushStyle getDefaultDownBandFillStyle();
    PenStyle getDefaultDownBandLineStyle();
    FontStyle getDefaultLabelTextStyle();
    PenStyle getDefaultLineAnnotationStyle();
    PenStyle getDefaultLineSeriesStyle();
    BrushStyle getDefaultMountainFillStyle();
    PenStyle getDefaultMountainLineStyle();
    FontStyle getDefaultTextAnnotationStyle();
    BrushStyle getDefaultUpBandFillStyle();
    PenStyle getDefaultUpBandLineStyle();
    int getLegendBackground();
    PenStyle getMajorGridLinesStyle();
    float getMajorTickLineLength();
    PenStyle getMinorGridLinesStyle();
    float getMinorTickLineLength();
    PenStyle getRolloverLineStyle();
    PenStyle getRubberBandStrokeStyle();
    int getThemeId();
    FontStyle getTickTextStyle();
}
