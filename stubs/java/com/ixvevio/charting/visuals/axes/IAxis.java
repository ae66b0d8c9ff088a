// Stand-in for the missing part of the com.ixvevio charting library: interface IAxis, an axis
// placed on a chart surface, with its layout, drawing, zooming and hit testing.
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

public interface IAxis extends IAxisCore<IIxveVioSurface>, IHitTestable {
    ReadWriteLock getAxisParamsLock();

    IIxveVioSurface getParentSurface();

    boolean getIsPrimaryAxis();

    void setIsPrimaryAxis(boolean value);

    AxisAlignment getAxisAlignment();

    void setAxisAlignment(AxisAlignment value);

    void setIsCenterAxis(boolean value);

    boolean isCenterAxis();

    boolean isCategoryAxis();

    void setOrientation(int orientation);

    int getOrientation();

    boolean getIsLabelCullingEnabled();

    void setIsLabelCullingEnabled(boolean value);

    boolean getAutoFitMarginalLabels();

    void setAutoFitMarginalLabels(boolean value);

    AxisTickLabelStyle getAxisTickLabelStyle();

    void setAxisTickLabelStyle(AxisTickLabelStyle value);

    void setAxisTitlePlacement(AxisTitlePlacement value);

    AxisTitlePlacement getAxisTitlePlacement();

    void setAxisTitleOrientation(AxisTitleOrientation value);

    AxisTitleOrientation getAxisTitleOrientation();

    void setAxisTitleGravity(int value);

    int getAxisTitleGravity();

    boolean isXAxis();

    void setIsXAxis(boolean isXAxis);

    boolean isHorizontalAxis();

    boolean getIsAxisFlipped();

    String getAxisId();

    void setAxisId(String axisId);

    void onRenderSurfaceChanged();

    void invalidateElement(boolean invalidateCachesOtherThanTicksAndLabels);

    IAxisInteractivityHelper getCurrentInteractivityHelper();

    int getAxisOffset();

    int getAxisViewportDimension();

    int getVisibility();

    void setVisibility(int visibility);

    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);

    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers drawingLayers);

    void update(IAssetManager2D assetManager, RenderPassState renderPassState);

    void updateCore(RenderPassState renderPassState);

    void updateAxisMeasurements();

    AxisLayoutState getAxisLayoutState();

    void scroll(float pixelsToScroll, ClipMode clipMode);

    void scroll(float pixelsToScroll, ClipMode clipMode, long duration);

    void zoomBy(double minFraction, double maxFraction);

    void zoomBy(double minFraction, double maxFraction, long duration);

    void zoom(float fromCoordinate, float toCoordinate);

    void zoom(float fromCoordinate, float toCoordinate, long duration);

    IRange getMaximumRange(boolean forceCacheUpdate);

    IRange getMaximumRange();

    IRange getWindowedYRange(Map<String, ICoordinateCalculator> xCoordCalcs);

    IRange getDataRange(boolean forceCacheUpdate);

    IRange getDataRange();

    IAxisModifierSurface getAxisModifierSurface();

    String formatText(Comparable value);

    String formatCursorText(Comparable value);

    AxisInfo hitTest(Comparable dataValue);

    AxisInfo getAxisInfo();

    IAxisTooltip getAxisTooltip();

    Context getContext();

    View getView();

    void layoutArea(int left, int top, int right, int bottom);

    Rect getLayoutRect();

    int getLayoutWidth();

    int getLayoutHeight();
}
