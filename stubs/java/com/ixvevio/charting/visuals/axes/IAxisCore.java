// Stand-in for the missing part of the com.ixvevio charting library: interface IAxisCore, the
// range, tick and style settings of an axis.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.ITickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeClipMode;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

public interface IAxisCore<TSurface> extends IAttachable<TSurface>, ISuspendable, IThemeable {
    IServiceContainer getServices();

    IRange getVisibleRange();

    void setVisibleRange(IRange visibleRange);

    IRange<Double> getGrowBy();

    void setGrowBy(IRange<Double> growBy);

    Comparable getMinimalZoomConstrain();

    void setMinimalZoomConstrain(Comparable minimalZoomConstrain);

    IRange getVisibleRangeLimit();

    void setVisibleRangeLimit(IRange visibleRangeLimit);

    RangeClipMode getVisibleRangeLimitMode();

    void setVisibleRangeLimitMode(RangeClipMode visibleRangeLimitMode);

    Comparable getMinorDelta();

    void setMinorDelta(Comparable minorDelta);

    Comparable getMajorDelta();

    void setMajorDelta(Comparable majorDelta);

    boolean getAutoTicks();

    void setAutoTicks(boolean autoTicks);

    int getMaxAutoTicks();

    void setMaxAutoTicks(int maxAutoTicks);

    int getMinorsPerMajor();

    void setMinorsPerMajor(int minorsPerMajor);

    boolean getFlipCoordinates();

    void setFlipCoordinates(boolean flipCoordinates);

    boolean getDrawMajorTicks();

    void setDrawMajorTicks(boolean drawMajorTicks);

    boolean getDrawMajorGridLines();

    void setDrawMajorGridLines(boolean drawMajorGridLines);

    boolean getDrawMajorBands();

    void setDrawMajorBands(boolean drawMajorBands);

    boolean getDrawMinorTicks();

    void setDrawMinorTicks(boolean drawMinorTicks);

    boolean getDrawMinorGridLines();

    void setDrawMinorGridLines(boolean drawMinorGridLines);

    boolean getDrawLabels();

    void setDrawLabels(boolean drawLabels);

    void setAxisTitle(String title);

    String getAxisTitle();

    AutoRange getAutoRange();

    void setAutoRange(AutoRange autoRange);

    PenStyle getMajorGridLineStyle();

    void setMajorGridLineStyle(PenStyle majorGridLineStyle);

    PenStyle getMinorGridLineStyle();

    void setMinorGridLineStyle(PenStyle minorGridLineStyle);

    PenStyle getMajorTickLineStyle();

    void setMajorTickLineStyle(PenStyle majorTickLineStyle);

    PenStyle getMinorTickLineStyle();

    void setMinorTickLineStyle(PenStyle minorTickLineStyle);

    void setMajorTickLineLength(float length);

    float getMajorTickLineLength();

    void setMinorTickLineLength(float length);

    float getMinorTickLineLength();

    ITickProvider getTickProvider();

    void setTickProvider(ITickProvider tickProvider);

    ITickCoordinatesProvider getTickCoordinatesProvider();

    void setTickCoordinatesProvider(ITickCoordinatesProvider tickCoordinatesProvider);

    ILabelProvider getLabelProvider();

    void setLabelProvider(ILabelProvider labelProvider);

    String getCursorTextFormatting();

    void setCursorTextFormatting(String cursorTextFormatting);

    String getTextFormatting();

    void setTextFormatting(String textFormatting);

    FontStyle getTitleStyle();

    void setTitleStyle(FontStyle titleStyle);

    FontStyle getTickLabelStyle();

    void setTickLabelStyle(FontStyle tickLabelStyle);

    BrushStyle getAxisBandsStyle();

    void setAxisBandsStyle(BrushStyle axisBandsStyle);

    void invalidateElement();

    boolean hasDefaultVisibleRange();

    boolean hasValidVisibleRange();

    boolean isValidRange(IRange range);

    IRange getDefaultNonZeroRange();

    void animateVisibleRangeTo(IRange toRange, long durationMs);

    void setDataRangeChangeListener(DataRangeChangeListener listener);

    void setVisibleRangeChangeListener(VisibleRangeChangeListener listener);

    void onDataRangeChanged();

    ICoordinateCalculator getCurrentCoordinateCalculator();

    Comparable getDataValue(float pixelCoordinate);

    float getCoordinate(Comparable dataValue);

    interface DataRangeChangeListener {
        void onDataRangeChanged(IAxisCore axis);
    }

    interface VisibleRangeChangeListener {
        void onVisibleRangeChanged(IAxisCore axis, IRange oldRange, IRange newRange, boolean isAnimating);
    }
}
