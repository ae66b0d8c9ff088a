// Stand-in for the missing part of the com.ixvevio charting library: the chart view. It holds the X and Y axis collections, the renderable series, the chart modifiers and the annotations, attaches each item added to those collections, lays its layers out over its whole area and routes touch events to its modifiers. Drawing goes through the renderer stand-in, so nothing is painted.
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.annotations.AnnotationBase;
import com.ixvevio.charting.visuals.annotations.IAdornerLayer;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.axes.AxisBase;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisModifierSurface;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ViewUtil;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;

import java.util.HashMap;
import java.util.Map;

public class IxveVioSurface extends FrameLayout implements IIxveVioSurface {
    private final AxisCollection xAxes = new AxisCollection();
    private final AxisCollection yAxes = new AxisCollection();
    private final RenderableSeriesCollection renderableSeries = new RenderableSeriesCollection();
    private final ChartModifierCollection chartModifiers = new ChartModifierCollection();
    private final AnnotationCollection annotations = new AnnotationCollection();
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private final Layer seriesLayer;
    private final Layer annotationLayer;
    private final Layer modifierLayer;
    private final IServiceContainer serviceContainer = new IServiceContainer() {
        @Override
        public <T> T getService(Class<T> serviceType) {
            return serviceType.cast(services.get(serviceType));
        }
    };
    private int theme = ThemeManager.DEFAULT_THEME;

    public IxveVioSurface(Context context) {
        this(context, null);
    }

    public IxveVioSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        seriesLayer = new Layer(context);
        annotationLayer = new Layer(context);
        modifierLayer = new Layer(context);
        addView(seriesLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(annotationLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(modifierLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        xAxes.addObserver(new AxisObserver(true));
        yAxes.addObserver(new AxisObserver(false));
        renderableSeries.addObserver(new ICollectionObserver<IRenderableSeries>() {
            @Override
            public void onCollectionChanged(ObservableCollection<IRenderableSeries> sender, CollectionChangedEventArgs<IRenderableSeries> args) {
                for (IRenderableSeries series : args.getOldItems()) {
                    series.detach();
                }
                for (IRenderableSeries series : args.getNewItems()) {
                    series.attachTo(IxveVioSurface.this);
                }
                chartModifiers.onRenderableSeriesCollectionChanged(args);
                invalidateElement();
            }
        });
        chartModifiers.addObserver(new ICollectionObserver<IChartModifier>() {
            @Override
            public void onCollectionChanged(ObservableCollection<IChartModifier> sender, CollectionChangedEventArgs<IChartModifier> args) {
                for (IChartModifier modifier : args.getOldItems()) {
                    if (modifier.isAttached()) {
                        modifier.detach();
                    }
                }
                for (IChartModifier modifier : args.getNewItems()) {
                    modifier.attachTo(IxveVioSurface.this);
                }
            }
        });
        annotations.addObserver(new ICollectionObserver<IAnnotation>() {
            @Override
            public void onCollectionChanged(ObservableCollection<IAnnotation> sender, CollectionChangedEventArgs<IAnnotation> args) {
                for (IAnnotation annotation : args.getOldItems()) {
                    annotation.detach();
                }
                for (IAnnotation annotation : args.getNewItems()) {
                    annotation.attachTo(IxveVioSurface.this);
                }
                chartModifiers.onAnnotationsCollectionChanged(args);
                invalidateElement();
            }
        });
    }

    private final class AxisObserver implements ICollectionObserver<IAxis> {
        private final boolean isXAxes;

        AxisObserver(boolean isXAxes) {
            this.isXAxes = isXAxes;
        }

        @Override
        public void onCollectionChanged(ObservableCollection<IAxis> sender, CollectionChangedEventArgs<IAxis> args) {
            for (IAxis axis : args.getOldItems()) {
                if (axis.isAttached()) {
                    axis.detach();
                }
            }
            for (IAxis axis : args.getNewItems()) {
                if (axis instanceof AxisBase) {
                    ((AxisBase<?, ?>) axis).setIsXAxis(isXAxes);
                }
                // X axes run along the bottom of the series area, Y axes up its right side.
                axis.setOrientation(isXAxes ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                axis.attachTo(IxveVioSurface.this);
                if (getWidth() > 0 && getHeight() > 0) {
                    layoutAxis(axis, getWidth(), getHeight());
                }
            }
            ensurePrimaryAxis(sender);
            if (isXAxes) {
                chartModifiers.onXAxesCollectionChanged(args);
            } else {
                chartModifiers.onYAxesCollectionChanged(args);
            }
            invalidateElement();
        }
    }

    @Override
    public AxisCollection getXAxes() {
        return xAxes;
    }

    @Override
    public AxisCollection getYAxes() {
        return yAxes;
    }

    @Override
    public RenderableSeriesCollection getRenderableSeries() {
        return renderableSeries;
    }

    public ChartModifierCollection getChartModifiers() {
        return chartModifiers;
    }

    @Override
    public AnnotationCollection getAnnotations() {
        return annotations;
    }

    @Override
    public IAnnotationSurface getAnnotationSurface() {
        return annotationLayer;
    }

    @Override
    public IAdornerLayer getAdornerLayer() {
        return modifierLayer;
    }

    @Override
    public IChartModifierSurface getModifierSurface() {
        return modifierLayer;
    }

    @Override
    public IRenderableSeriesArea getRenderableSeriesArea() {
        return seriesLayer;
    }

    /** The renderer is a stand-in; there is no render surface. */
    @Override
    public Object getRenderSurface() {
        return null;
    }

    @Override
    public ILayoutManager getLayoutManager() {
        return null;
    }

    @Override
    public IServiceContainer getServices() {
        return serviceContainer;
    }

    @Override
    public int getTheme() {
        return theme;
    }

    @Override
    public void addAxisModifierSurface(IAxisModifierSurface axisModifierSurface) {
        final View view = axisModifierSurface.getView();
        if (view.getParent() == null) {
            addView(view);
        }
    }

    @Override
    public void removeAxisModifierSurface(IAxisModifierSurface axisModifierSurface) {
        removeView(axisModifierSurface.getView());
    }

    @Override
    public boolean translatePoint(PointF point, IHitTestable relativeTo) {
        return ViewUtil.translatePoint(this, point, relativeTo);
    }

    @Override
    public boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo) {
        return ViewUtil.isPointWithinBounds(this, x, y, relativeTo);
    }

    @Override
    public boolean getBoundsRelativeTo(Rect outRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
    }

    @Override
    public boolean getBoundsRelativeTo(RectF outRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
    }

    @Override
    public boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        invalidateElement();
    }

    @Override
    public void decrementSuspend() {
    }

    @Override
    public void invalidateElement() {
        if (!getIsSuspended()) {
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void zoomExtents() {
        final IUpdateSuspender suspender = suspendUpdates();
        try {
            zoomExtentsX();
            zoomExtentsY();
        } finally {
            suspender.dispose();
        }
    }

    @Override
    public void zoomExtentsX() {
        for (IAxis axis : xAxes) {
            zoomAxisToData(axis, true);
        }
    }

    @Override
    public void zoomExtentsY() {
        for (IAxis axis : yAxes) {
            zoomAxisToData(axis, false);
        }
    }

    @Override
    public void animateZoomExtents(long durationMs) {
        zoomExtents();
    }

    @Override
    public void animateZoomExtentsX(long durationMs) {
        zoomExtentsX();
    }

    @Override
    public void animateZoomExtentsY(long durationMs) {
        zoomExtentsY();
    }

    /** Sets the axis visible range to the union of its series' data ranges, widened by the axis GrowBy fractions. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void zoomAxisToData(IAxis axis, boolean isXAxis) {
        IRange dataRange = null;
        for (IRenderableSeries series : renderableSeries) {
            if (series.getDataSeries() == null || series.getDataSeries().getCount() == 0) {
                continue;
            }
            final String axisId = isXAxis ? series.getXAxisId() : series.getYAxisId();
            if (axisId != null && !axisId.equals(axis.getAxisId())) {
                continue;
            }
            final IRange seriesRange = isXAxis ? series.getDataSeries().getXRange() : series.getDataSeries().getYRange();
            if (dataRange == null) {
                dataRange = RangeFactory.clone(seriesRange);
            } else {
                dataRange.union(seriesRange);
            }
        }
        if (dataRange == null || !dataRange.getIsDefined()) {
            return;
        }
        double min = dataRange.getMinAsDouble();
        double max = dataRange.getMaxAsDouble();
        final IRange<Double> growBy = axis.getGrowBy();
        if (growBy != null) {
            final double diff = max - min;
            min -= diff * growBy.getMin();
            max += diff * growBy.getMax();
        }
        final IRange visibleRange = RangeFactory.clone(axis.getVisibleRange());
        visibleRange.setMinMaxDouble(min, max);
        axis.setVisibleRange(visibleRange);
    }

    /** The layers fill the surface; each axis gets an edge of the series area, so its length is the area's width or height. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = right - left;
        final int height = bottom - top;
        for (IAxis axis : xAxes) {
            layoutAxis(axis, width, height);
        }
        for (IAxis axis : yAxes) {
            layoutAxis(axis, width, height);
        }
    }

    /** Modifiers act on the primary axis; when none of the axes is marked primary, the first one becomes it. */
    private static void ensurePrimaryAxis(ObservableCollection<IAxis> axes) {
        for (IAxis axis : axes) {
            if (axis.getIsPrimaryAxis()) {
                return;
            }
        }
        if (!axes.isEmpty()) {
            axes.get(0).setIsPrimaryAxis(true);
        }
    }

    private static void layoutAxis(IAxis axis, int width, int height) {
        if (axis.isHorizontalAxis()) {
            axis.layoutArea(0, height, width, height);
        } else {
            axis.layoutArea(width, 0, width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final ModifierTouchEventArgs args = new ModifierTouchEventArgs();
        args.e = event;
        args.isMaster = true;
        args.isInSourceBounds = true;
        for (IChartModifier modifier : chartModifiers) {
            if (modifier.getIsEnabled() && (modifier.getReceiveHandledEvents() || !args.isHandled)) {
                args.source = modifier;
                modifier.onTouch(args);
            }
        }
        return true;
    }

    /** One full-size layer of the surface: series area, annotation surface or modifier surface. */
    private static final class Layer extends CanvasLayout implements IRenderableSeriesArea, IAnnotationSurface, IChartModifierSurface, IAdornerLayer {
        private final Rect layoutRect = new Rect();

        Layer(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            layoutRect.set(l, t, r, b);
            super.onLayout(changed, l, t, r, b);
        }

        @Override
        public int getLayoutWidth() {
            return getWidth();
        }

        @Override
        public int getLayoutHeight() {
            return getHeight();
        }

        @Override
        public Rect getLayoutRect() {
            return layoutRect;
        }

        @Override
        public void safeAdd(View view) {
            if (view.getParent() == null) {
                addView(view);
            }
        }

        @Override
        public void safeAdd(View view, ViewGroup.LayoutParams layoutParams) {
            if (view.getParent() == null) {
                addView(view, layoutParams);
            }
        }

        @Override
        public void safeRemove(View view) {
            if (view.getParent() == this) {
                removeView(view);
            }
        }

        @Override
        public boolean isPointWithinBounds(float x, float y) {
            return ViewUtil.isPointWithinBounds(this, x, y);
        }

        @Override
        public boolean translatePoint(PointF point, IHitTestable relativeTo) {
            return ViewUtil.translatePoint(this, point, relativeTo);
        }

        @Override
        public boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo) {
            return ViewUtil.isPointWithinBounds(this, x, y, relativeTo);
        }

        @Override
        public boolean getBoundsRelativeTo(Rect outRect, IHitTestable relativeTo) {
            return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
        }

        @Override
        public boolean getBoundsRelativeTo(RectF outRect, IHitTestable relativeTo) {
            return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
        }

        @Override
        public void clear() {
            removeAllViews();
        }

        @Override
        public void safeAddAdorner(AnnotationBase annotation) {
        }

        @Override
        public void safeRemoveAdorner(AnnotationBase annotation) {
        }
    }
}
