/*
 * Defines what a drawable chart series offers. It joins theming, attachment to a surface,
 * updating, service lookup and drawing, then adds the bound data series, resampling mode, axis
 * binding, hit testing, stroke and point marker styling, and render pass data. Axes are referenced
 * by id and resolved through the getters.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.support.annotation.NonNull;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.IUpdatable;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.drawing.common.IDrawable;
import com.ixvevio.drawing.common.PenStyle;

public interface IRenderableSeries extends IThemeable,
        IRenderableSeriesBase,
        IRenderSurfaceChangedListener,
        IUpdatable,
        IServiceProvider,
        IAttachable<IIxveVioSurface>,
        IDrawable {

    /**
     * Returns the data prepared by the last render pass, which hit testing and drawing read.
     */
    ISeriesRenderPassData getCurrentRenderPassData();

    IDataSeries getDataSeries();

    void setDataSeries(IDataSeries value);

    /**
     * Selection and visibility changes each keep their own listener list with matching add/remove
     * pairs.
     */
    void addIsSelectedChangeListener(RenderableSeriesChangeListener listener);

    void removeIsSelectedChangeListener(RenderableSeriesChangeListener listener);

    void addIsVisibleChangeListener(RenderableSeriesChangeListener listener);

    void removeIsVisibleChangeListener(RenderableSeriesChangeListener listener);

    ResamplingMode getResamplingMode();

    void setResamplingMode(ResamplingMode mode);

    IIxveVioSurface getParentSurface();

    ISeriesInfoProvider getSeriesInfoProvider();

    void setSeriesInfoProvider(ISeriesInfoProvider seriesInfoProvider);

    /**
     * Tests for a hit within the given radius around x, y and writes the outcome into hitTestInfo.
     */
    void hitTest(@NonNull HitTestInfo hitTestInfo, float x, float y, float hitTestRadius);
    /**
     * Same as the overload above, but without a caller-supplied radius.
     */
    void hitTest(@NonNull HitTestInfo hitTestInfo, float x, float y);

    void verticalSliceHitTest(@NonNull HitTestInfo hitTestInfo, float x, float y);

    PenStyle getStrokeStyle();
    void setStrokeStyle(PenStyle strokeStyle);

    IPointMarker getPointMarker();
    void setPointMarker(IPointMarker pointMarker);

    ISeriesStyle getSelectedSeriesStyle();
    void setSelectedSeriesStyle(ISeriesStyle selectedSeriesStyle);

    /**
     * Axes are bound by id; getXAxis and getYAxis return the axis objects.
     */
    String getXAxisId();

    void setXAxisId(String xAxisId);

    IAxis getXAxis();

    String getYAxisId();

    void setYAxisId(String yAxisId);

    IAxis getYAxis();

    IRange getXRange();

    /**
     * The y range depends on the x coordinate calculator, so it can reflect which x values are in
     * use.
     */
    IRange getYRange(ICoordinateCalculator xCoordinateCalculator, boolean isXAxisInParameters);

    /**
     * Rebuilds the render pass data from the given axes and render pass state.
     */
    void updateRenderPassData(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState);
}
