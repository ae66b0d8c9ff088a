// Stand-in for the missing part of the com.ixvevio charting library: a chart surface: axes, series, modifiers, annotations and the layers they live in.
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.PointF;

import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.visuals.annotations.IAdornerLayer;
import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.axes.IAxisModifierSurface;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.ISuspendable;

public interface IIxveVioSurface extends IIxveVioSurfaceBase, ISuspendable, IHitTestable {
    Context getContext();

    int getWidth();

    int getHeight();

    int getTheme();

    AxisCollection getXAxes();

    AxisCollection getYAxes();

    RenderableSeriesCollection getRenderableSeries();

    AnnotationCollection getAnnotations();

    IAnnotationSurface getAnnotationSurface();

    IAdornerLayer getAdornerLayer();

    IChartModifierSurface getModifierSurface();

    IRenderableSeriesArea getRenderableSeriesArea();

    Object getRenderSurface();

    ILayoutManager getLayoutManager();

    void addAxisModifierSurface(IAxisModifierSurface axisModifierSurface);

    void removeAxisModifierSurface(IAxisModifierSurface axisModifierSurface);

    void invalidateElement();

    void zoomExtents();

    void zoomExtentsX();

    void zoomExtentsY();

    void animateZoomExtents(long durationMs);

    void animateZoomExtentsX(long durationMs);

    void animateZoomExtentsY(long durationMs);
}
