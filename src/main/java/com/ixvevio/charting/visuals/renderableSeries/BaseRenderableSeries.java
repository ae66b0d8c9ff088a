/*
 * Base class for chart series that turn a data series into render-pass data and then draw it. In
 * each pass, updateRenderPassData rebuilds the shared currentRenderPassData under its write lock,
 * update runs per-series work, and onDraw draws under the read lock, clipped to the viewport when
 * asked. Hit tests read the same data under the read lock. Property changes and data-series
 * notifications call invalidateElement, which asks the parent surface to redraw unless updates are
 * suspended. attachTo and detach carry the surface link over to the palette provider, point marker
 * and series info provider.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IDataSeriesObserver;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.NativePointResamplerFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

public abstract class BaseRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TRenderPassData extends ISeriesRenderPassData, TDataSeries extends IDataSeries<TX, TY>> implements IRenderableSeries
{
    /**
     * Log tag used by invalidateElement when it ignores a redraw request during suspension.
     */
    protected static final String TAG = "RenderableSeries";

    /**
     * A single shared listener: every smart property built with it turns any value change into an
     * invalidateElement call.
     */
    protected final InvalidateRenderableSeriesCallback invalidateElementCallback = new InvalidateRenderableSeriesCallback();

    /**
     * Defaults to visible. On a change, visibility listeners are told first and the redraw is
     * requested after them.
     */
    private final SmartPropertyBoolean isVisibleProperty = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue)
        {
            notifyChangeListeners(isVisibleChangeListeners);
            invalidateElement();
        }
    }, true);

    /**
     * Defaults to unselected. With a selected style set, selecting applies it and deselecting
     * discards it, and only then is a redraw requested; listeners are told even when no style is
     * set.
     */
    private final SmartPropertyBoolean isSelectedProperty = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue)
        {
            final ISeriesStyle selectedStyle = getSelectedSeriesStyle();

            if (selectedStyle != null)
            {
                if (newValue)
                {
                    selectedStyle.applyStyle(BaseRenderableSeries.this);
                }
                else
                {
                    selectedStyle.discardStyle(BaseRenderableSeries.this);
                }

                invalidateElement();
            }

            notifyChangeListeners(isSelectedChangeListeners);
        }
    }, false);

    /**
     * Defaults to Auto and is passed to internalUpdateRenderPassData on every rebuild.
     */
    private final SmartProperty<ResamplingMode> resamplingMode = new SmartProperty<ResamplingMode>(invalidateElementCallback, ResamplingMode.Auto);

    private final SmartProperty<LineDrawMode> drawNaNAs = new SmartProperty<>(invalidateElementCallback, LineDrawMode.Gaps);

    /**
     * Data-space Y value of the zero line, starting at 0.0; getYZeroCoord turns it into a pixel
     * coordinate.
     */
    private final SmartPropertyDouble zeroLineY = new SmartPropertyDouble(invalidateElementCallback, 0.0d);

    /**
     * Protected so subclasses can read the pen directly while drawing; the default pen is white
     * with width 1.
     */
    protected final SmartProperty<PenStyle> strokeStyle = new SmartProperty<PenStyle>(invalidateElementCallback, new PenStyle(Color.WHITE, false, 1.0f));

    /**
     * Both axis ids start with the same string "DefaultAxisId", and changing either one requests a
     * redraw.
     */
    private final SmartProperty<String> xAxisId = new SmartProperty<String>(invalidateElementCallback, "DefaultAxisId");

    private final SmartProperty<String> yAxisId = new SmartProperty<String>(invalidateElementCallback, "DefaultAxisId");

    /**
     * Off by default; when on, onDraw limits drawing to the rectangle that setClipRect computes.
     */
    protected final SmartPropertyBoolean clipToBounds = new SmartPropertyBoolean(invalidateElementCallback, false);

    /**
     * One render-pass data object reused across all passes. Its lock's write side guards rebuilds,
     * and its read side guards drawing and hit tests.
     */
    protected final TRenderPassData currentRenderPassData;

    /**
     * Reused on every clipped draw, so no rectangle is allocated per frame; setClipRect overwrites
     * all four edges.
     */
    private final Rect clipRect = new Rect();

    private TDataSeries dataSeries;

    private IPointMarker pointMarker;

    private IPaletteProvider paletteProvider;

    private ISeriesStyle selectedSeriesStyle;

    private ISeriesInfoProvider seriesInfoProvider;

    private final ArrayList<RenderableSeriesChangeListener> isVisibleChangeListeners = new ArrayList<>();

    private final ArrayList<RenderableSeriesChangeListener> isSelectedChangeListeners = new ArrayList<>();

    /**
     * Marks the render data dirty so the next updateRenderPassData rebuilds it even when the
     * viewport and calculators are unchanged, then asks for a redraw.
     */
    private final IDataSeriesObserver dataSeriesObserver = new IDataSeriesObserver()
    {
        @Override
        public void onDataSeriesChanged(IDataSeries<?, ?> dataSeries, int dataSeriesUpdate)
        {
            renderPassDataDirty = true;
            invalidateElement();
        }
    };

    /**
     * True between attachTo and detach. tryAttachTo and tryDetachFrom only act on children while
     * this is true.
     */
    private boolean attached;

    private IIxveVioSurface parentSurface;

    private IServiceContainer services;
    /**
     * Axes seen at the last rebuild, set by updateAxes and compared by reference to detect an axis
     * swap.
     */
    private IAxis xAxis;
    private IAxis yAxis;
    /**
     * Set from the data-series observer and read during render passes, so it is volatile. It is
     * cleared when a pass starts rebuilding its data.
     */
    private volatile boolean renderPassDataDirty;
    /**
     * Fills in the hit-test details once the nearest-point provider has found a point.
     */
    private final IHitProvider<? super TRenderPassData> hitProvider;
    private final INearestPointProvider<? super TRenderPassData> nearestPointProvider;
    /**
     * Set once from the constructor; canDraw blocks all drawing while it is false.
     */
    private boolean isLicenseValid;

    protected BaseRenderableSeries(
            final TRenderPassData renderPassData,
            final IHitProvider<? super TRenderPassData> hitProvider,
            final INearestPointProvider<? super TRenderPassData> nearestPointProvider)
    {
        this.currentRenderPassData = renderPassData;
        this.hitProvider = hitProvider;
        this.nearestPointProvider = nearestPointProvider;

        // Writes isLicenseValid on this instance before any subclass constructor body runs.
        new LicenseValidator().validate(this);
    }

    @Override
    public final boolean getIsVisible()
    {
        return isVisibleProperty.getValue();
    }

    @Override
    public final void setIsVisible(final boolean value)
    {
        isVisibleProperty.setStrongValue(value);
    }

    @Override
    public final PenStyle getStrokeStyle()
    {
        return strokeStyle.getValue();
    }

    @Override
    public final void setStrokeStyle(final PenStyle value)
    {
        strokeStyle.setStrongValue(value);
    }

    @Override
    public final ResamplingMode getResamplingMode()
    {
        return resamplingMode.getValue();
    }

    @Override
    public void setResamplingMode(final ResamplingMode value)
    {
        this.resamplingMode.setStrongValue(value);
    }

    /**
     * Gets the DataSeries which will be rendered
     *
     * @return The data-series
     */
    @Override
    public final TDataSeries getDataSeries()
    {
        return dataSeries;
    }

    /**
     * Compares references, so passing the current series again does nothing. Passing null detaches
     * the old series and leaves the series with no data.
     */
    @Override
    public final void setDataSeries(final IDataSeries dataSeries)
    {
        if (this.dataSeries != dataSeries)
        {
            if (this.dataSeries != null)
            {
                // The observer is removed from the old series so that its later changes no longer
                // mark this series dirty.
                this.dataSeries.removeObserver(dataSeriesObserver);
            }

            this.dataSeries = coerceDataSeries(dataSeries);
            // A new series always forces a rebuild on the next pass, whatever the viewport state.
            renderPassDataDirty = true;

            if (this.dataSeries != null)
            {
                this.dataSeries.addObserver(dataSeriesObserver);
            }

            invalidateElement();
        }
    }

    /**
     * isOfValidType decides. A rejected non-null series throws UnsupportedOperationException
     * naming both class types, and null always comes back as null.
     */
    @SuppressWarnings("unchecked")
    private TDataSeries coerceDataSeries(final IDataSeries dataSeries)
    {
        final boolean isValid = isOfValidType(dataSeries);

        if (!isValid)
        {
            if (dataSeries != null)
            {
                throw new UnsupportedOperationException(String.format("%s is not supported by %s type", dataSeries.getClass().getSimpleName(), this.getClass().getSimpleName()));
            }
            else
            {
                return null;
            }
        }

        return (TDataSeries) dataSeries;
    }

    @Override
    public final IPointMarker getPointMarker()
    {
        return pointMarker;
    }

    /**
     * The old marker is detached and the new one attached only while this series is attached;
     * otherwise attachTo attaches the marker later.
     */
    @Override
    public final void setPointMarker(final IPointMarker value)
    {
        if (pointMarker != value)
        {
            tryDetachFrom(this, pointMarker);
            this.pointMarker = value;
            tryAttachTo(this, pointMarker);

            invalidateElement();
        }
    }

    /**
     * Gets the {@link IPaletteProvider} of this series
     */
    public final IPaletteProvider getPaletteProvider()
    {
        return paletteProvider;
    }

    /**
     * Sets the {@link IPaletteProvider} of this series
     */
    public final void setPaletteProvider(final IPaletteProvider value)
    {
        if (paletteProvider != value)
        {
            tryDetachFrom(this, paletteProvider);

            paletteProvider = value;

            tryAttachTo(this, paletteProvider);

            invalidateElement();
        }
    }

    /**
     * Gets the {@link ISeriesInfoProvider} of this series
     */
    @Override
    public final ISeriesInfoProvider getSeriesInfoProvider()
    {
        return seriesInfoProvider;
    }

    @Override
    public final void setSeriesInfoProvider(final ISeriesInfoProvider value)
    {
        if (seriesInfoProvider != value)
        {
            tryDetachFrom(this, seriesInfoProvider);
            seriesInfoProvider = value;
            tryAttachTo(this, seriesInfoProvider);

            invalidateElement();
        }
    }

    /**
     * Sets an {@link ISeriesStyle} which is applied when IsSelected is true
     */
    @Override
    public final void setSelectedSeriesStyle(final ISeriesStyle value)
    {
        // If the series is selected now, the old style is discarded before the new one is applied,
        // so the effects of the two styles do not stack. If it is not selected, the style is only
        // stored and is applied on the next selection.
        if (selectedSeriesStyle != value)
        {
            final boolean isSelected = isSelectedProperty.getValue();

            if (selectedSeriesStyle != null && isSelected)
            {
                selectedSeriesStyle.discardStyle(this);
            }

            selectedSeriesStyle = value;

            if (selectedSeriesStyle != null && isSelected)
            {
                selectedSeriesStyle.applyStyle(this);
            }

            invalidateElement();
        }
    }

    /**
     * Gets an {@link ISeriesStyle} which is applied when IsSelected is true
     */
    @Override
    public final ISeriesStyle getSelectedSeriesStyle()
    {
        return selectedSeriesStyle;
    }

    /**
     * Gets the id of the XAxis this series is associated with. Please also see {@link #setXAxisId(String)}
     */
    @Override
    public final String getXAxisId()
    {
        return xAxisId.getValue();
    }

    @Override
    public final void setXAxisId(final String value)
    {
        xAxisId.setStrongValue(value);
    }

    /**
     * Gets the id of the YAxis this series is associated with. Please also see {@link #setYAxisId(String)}
     */
    @Override
    public final String getYAxisId()
    {
        return yAxisId.getValue();
    }

    @Override
    public final void setYAxisId(final String value)
    {
        yAxisId.setStrongValue(value);
    }

    @Override
    public final IAxis getXAxis()
    {
        return xAxis;
    }

    @Override
    public final IAxis getYAxis()
    {
        return yAxis;
    }

    @Override
    public final boolean getIsSelected()
    {
        return isSelectedProperty.getValue();
    }

    @Override
    public final void setIsSelected(final boolean value)
    {
        isSelectedProperty.setStrongValue(value);
    }

    /**
     * Gets how to deal with NaN values in the series. Defaults to {@link LineDrawMode#Gaps}.
     */
    public final LineDrawMode getDrawNaNAs()
    {
        return drawNaNAs.getValue();
    }

    public final void setDrawNaNAs(final LineDrawMode value)
    {
        drawNaNAs.setStrongValue(value);
    }

    /**
     * Gets the Y-Value at which the zero line is placed
     */
    public final double getZeroLineY()
    {
        return zeroLineY.getValue();
    }

    public final void setZeroLineY(final double value)
    {
        zeroLineY.setStrongValue(value);
    }

    /**
     * Gets whether to clip the rendered series to the viewport of its coordinate calculators
     */
    public final boolean getClipToBounds()
    {
        return clipToBounds.getValue();
    }

    public final void setClipToBounds(final boolean value)
    {
        clipToBounds.setStrongValue(value);
    }

    /**
     * The fields are set before the children are attached because tryAttachTo does nothing unless
     * isAttached() is already true.
     */
    @Override
    public void attachTo(IIxveVioSurface parentSurface)
    {
        Guard.notNull(parentSurface, "target");
        this.parentSurface = parentSurface;
        this.services = parentSurface.getServices();
        this.attached = true;

        // The theme is looked up from the surface's theme; when no provider is found, no theme is
        // applied.
        IThemeProvider themeProvider = ThemeManager.getThemeProvider(this.parentSurface.getTheme());
        if (themeProvider != null)
        {
            applyThemeProvider(themeProvider);
        }

        tryAttachTo(this, paletteProvider);
        tryAttachTo(this, pointMarker);
        tryAttachTo(this, seriesInfoProvider);

        // Disposes the render-pass data through the overridable disposeCachedData, so nothing
        // cached for an earlier surface is kept.
        disposeCachedData();
    }

    protected void disposeCachedData()
    {
        currentRenderPassData.dispose();
    }

    /**
     * The children are detached while attached is still true, because tryDetachFrom only acts on
     * an attached target; the flag is cleared afterwards.
     */
    @Override
    public void detach()
    {
        tryDetachFrom(this, paletteProvider);
        tryDetachFrom(this, pointMarker);
        tryDetachFrom(this, seriesInfoProvider);

        this.parentSurface = null;
        this.services = null;
        this.attached = false;

        disposeCachedData();
    }

    /**
     * Only the point marker receives this notification.
     */
    @Override
    public void onRenderSurfaceChanged()
    {
        if (this.pointMarker != null)
        {
            this.pointMarker.onRenderSurfaceChanged();
        }
    }

    @Override
    public final boolean isAttached()
    {
        return attached;
    }

    @Override
    public final IServiceContainer getServices()
    {
        return services;
    }

    @Override
    public final IIxveVioSurface getParentSurface()
    {
        return parentSurface;
    }

    @Override
    public final TRenderPassData getCurrentRenderPassData()
    {
        return currentRenderPassData;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        // Allow derived classes to override
    }

    /**
     * Called by onDraw with the render-pass data's read lock held and only after all drawing
     * checks have passed.
     */
    protected abstract void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, TRenderPassData data);

    /**
     * The read lock is held for the whole draw, so a concurrent updateRenderPassData cannot
     * rewrite the data mid-draw. Drawing needs visibility, data with values, valid render data, no
     * suspension and a valid license.
     */
    @Override
    public final void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager)
    {
        final Lock readLock = currentRenderPassData.getLock().readLock();
        readLock.lock();
        try
        {
            if (isValidForDrawing() && canDraw())
            {
                if (getClipToBounds())
                {
                    // save and restore bracket the clip, and restore runs in finally, so the clip
                    // is removed even if internalDraw throws.
                    renderContext.save();
                    try
                    {
                        setClipRect(clipRect);
                        renderContext.setClipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
                        internalDraw(renderContext, assetManager, currentRenderPassData);
                    }
                    finally
                    {
                        renderContext.restore();
                    }
                }
                else
                {
                    internalDraw(renderContext, assetManager, currentRenderPassData);
                }
            }
        }
        finally
        {
            readLock.unlock();
        }
    }

    /**
     * Subclasses may override this to add conditions; it fails when there is no data series, the
     * series has no values, or the render data is invalid.
     */
    protected boolean isValidForDrawing()
    {
        final boolean dataExists = this.dataSeries != null && this.dataSeries.getHasValues();
        final boolean hasValidRenderData = this.currentRenderPassData != null && this.currentRenderPassData.isValid();

        return getIsVisible() && dataExists && hasValidRenderData;
    }

    private boolean canDraw()
    {
        return !getIsSuspended() && isLicenseValid;
    }

    /**
     * In a vertical chart the axes are swapped, so the X calculator gives the vertical extent. For
     * example, a horizontal chart with X offset 10 and viewport 300, and Y offset 5 and viewport
     * 200, gives left 10, top 5, right 310, bottom 205.
     */
    protected void setClipRect(Rect rect)
    {
        final ICoordinateCalculator xCalculator = currentRenderPassData.getXCoordinateCalculator();
        final ICoordinateCalculator yCalculator = currentRenderPassData.getYCoordinateCalculator();

        if (currentRenderPassData.isVerticalChart())
        {
            rect.left = yCalculator.getCoordinatesOffset();
            rect.right = rect.left + yCalculator.getViewportDimension();
            rect.top = xCalculator.getCoordinatesOffset();
            rect.bottom = rect.top + xCalculator.getViewportDimension();
        }
        else
        {
            rect.left = xCalculator.getCoordinatesOffset();
            rect.right = rect.left + xCalculator.getViewportDimension();
            rect.top = yCalculator.getCoordinatesOffset();
            rect.bottom = rect.top + yCalculator.getViewportDimension();
        }
    }

    /**
     * Does nothing without a point marker. It needs the series to be attached, because the drawing
     * manager comes from getServices(). beginDraw and endDraw bracket the point iteration.
     */
    protected final void drawPointMarkers(
            final IRenderContext2D renderContext,
            final IAssetManager2D assetManager,
            final FloatValues xCoords,
            final FloatValues yCoords)
    {
        final IPointMarker pointMarker = getPointMarker();

        if (pointMarker != null)
        {
            final IPaletteProvider paletteProvider = getPaletteProvider();
            final IDrawingContext drawingContext = DrawingContextFactory.create(assetManager, pointMarker);

            final ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);

            final PenStyle penStyle = pointMarker.getStrokeStyle();
            final BrushStyle brushStyle = pointMarker.getFillStyle();

            final PointMarkerPainter markerPainter = new PointMarkerPainter(brushStyle, penStyle);

            seriesDrawingManager.beginDraw(renderContext, currentRenderPassData);

            // A point-marker palette provider gets per-point colouring: the painter is wrapped in
            // RendererComponentBase and the provider is passed along. Any other provider is
            // ignored for markers.
            if (paletteProvider instanceof IPointMarkerPaletteProvider)
            {
                final IPointMarkerPaletteProvider markerPaletteProvider = (IPointMarkerPaletteProvider) paletteProvider;

                seriesDrawingManager.iteratePoints(
                        drawingContext,
                        new RendererComponentBase(markerPainter),
                        xCoords,
                        yCoords,
                        markerPaletteProvider);
            }
            else
            {
                seriesDrawingManager.iteratePoints(
                        drawingContext,
                        markerPainter,
                        xCoords,
                        yCoords);
            }

            seriesDrawingManager.endDraw();
        }
    }

    /**
     * Skips all per-series work while the render-pass data is invalid, for example after a clear.
     */
    @Override
    public final void update(IAssetManager2D assetManager, RenderPassState renderPassState)
    {
        if (currentRenderPassData.isValid())
        {
            internalUpdate(assetManager, renderPassState);
        }
    }

    /**
     * Override this in deriving classes with code to update the series. Called only when the render pass data is valid.
     */
    protected void internalUpdate(IAssetManager2D assetManager2D, final RenderPassState renderPassState)
    {
        if (paletteProvider != null)
        {
            paletteProvider.update();
        }
    }

    /**
     * Rebuilds only when isUpdateOfRenderPassDataRequired says so. The axes are updated after the
     * write lock is released, so range notifications are sent without blocking drawing.
     */
    @Override
    public final void updateRenderPassData(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState)
    {
        final Size viewport = renderPassState.getViewportSize();

        final ICoordinateCalculator xCalculator = xAxis.getCurrentCoordinateCalculator();
        final ICoordinateCalculator yCalculator = yAxis.getCurrentCoordinateCalculator();

        if (isUpdateOfRenderPassDataRequired(xCalculator, yCalculator, viewport))
        {
            // Taken before the build, so data that arrives while it runs marks the series dirty
            // for the next pass.
            final boolean dataChanged = renderPassDataDirty;
            renderPassDataDirty = false;
            final TDataSeries dataSeries = getDataSeries();

            final Lock writeLock = currentRenderPassData.getLock().writeLock();
            writeLock.lock();
            try
            {
                // The data is cleared instead of rebuilt when there is no series, either
                // calculator spans one pixel or less, the viewport is empty or one pixel in size,
                // or the render data rejects the inputs. A cleared object then fails the validity
                // checks in onDraw, update and the hit tests.
                if (dataSeries == null ||
                        !isCalculatorValid(xCalculator) ||
                        !isCalculatorValid(yCalculator) ||
                        !isViewportValid(viewport) ||
                        !currentRenderPassData.isValidForUpdate(dataSeries, xCalculator, yCalculator))
                {
                    currentRenderPassData.clear();
                }
                else
                {
                    try
                    {
                        // Begin, fill and end must run in this order. The end step records whether
                        // the data is sorted ascending and evenly spaced.
                        currentRenderPassData.onBeginDataUpdate(xCalculator, yCalculator, viewport);
                        internalUpdateRenderPassData(currentRenderPassData, dataSeries, getResamplingMode(), NativePointResamplerFactory.instance());
                        currentRenderPassData.onEndDataUpdate(dataSeries.isDataSortedAscending(), dataSeries.isDataEvenlySpaced());
                    }
                    catch (Exception ex)
                    {
                        // A failed build is logged and the half-built data is cleared, so later
                        // draws skip it instead of drawing partial results.
                        IxveVioDebugLogger.instance().handleException(ex);
                        currentRenderPassData.clear();
                    }
                }
            }
            finally
            {
                writeLock.unlock();
            }

            updateAxes(xAxis, yAxis, renderPassState, dataChanged);
        }
    }

    abstract protected void internalUpdateRenderPassData(
            final TRenderPassData renderPassData,
            final TDataSeries dataSeries,
            final ResamplingMode resamplingMode,
            final IPointResamplerFactory pointResamplerFactory) throws Exception;

    /**
     * The viewport is compared with equals and the calculators by reference. For example, the same
     * calculators with the viewport going from 800x600 to 800x599 still trigger a rebuild.
     */
    protected boolean isUpdateOfRenderPassDataRequired(
            ICoordinateCalculator xCoordCalc,
            ICoordinateCalculator yCoordCalc,
            Size viewportSize)
    {
        return renderPassDataDirty
                || !Objects.equals(currentRenderPassData.getViewportSize(), viewportSize)
                || currentRenderPassData.getXCoordinateCalculator() != xCoordCalc
                || currentRenderPassData.getYCoordinateCalculator() != yCoordCalc;
    }

    /**
     * Used by coerceDataSeries to accept or reject each series passed to setDataSeries.
     */
    abstract protected boolean isOfValidType(final IDataSeries dataSeries);

    /**
     * Rejects an empty viewport and one of a single pixel in size; either case leads to a clear
     * instead of a build.
     */
    private static boolean isViewportValid(final Size viewport)
    {
        return !viewport.isEmpty() && !viewport.isOnePixelSize();
    }

    /**
     * A calculator needs a viewport dimension of at least 2 pixels to count as valid.
     */
    private static boolean isCalculatorValid(final ICoordinateCalculator calculator)
    {
        return calculator != null && calculator.getViewportDimension() > 1;
    }

    /**
     * When an axis is swapped, both the old and the new axis are notified, so each one recomputes
     * its data range. For example, if only the data changed, each current axis gets exactly one
     * notification; if the X axis was also swapped, the new X axis is notified twice.
     */
    private void updateAxes(final IAxis newXAxis, final IAxis newYAxis, final RenderPassState renderPassState, final boolean dataChanged)
    {
        if (newXAxis != this.xAxis)
        {
            renderPassState.notifyDataRangeChanged(this.xAxis);
            this.xAxis = newXAxis;
            renderPassState.notifyDataRangeChanged(this.xAxis);
        }

        if (newYAxis != this.yAxis)
        {
            renderPassState.notifyDataRangeChanged(this.yAxis);
            this.yAxis = newYAxis;
            renderPassState.notifyDataRangeChanged(this.yAxis);
        }

        if (dataChanged)
        {
            renderPassState.notifyDataRangeChanged(this.xAxis);
            renderPassState.notifyDataRangeChanged(this.yAxis);
        }
    }

    /**
     * Maps getZeroLineY() through the given calculator, giving a pixel position for fills or
     * columns based on the zero line.
     */
    protected float getYZeroCoord(ICoordinateCalculator yCoordCalc)
    {
        return yCoordCalc.getCoordinate(getZeroLineY());
    }

    /**
     * While suspended, the request is only logged. When not attached, parentSurface is null and
     * nothing happens.
     */
    @Override
    public void invalidateElement()
    {
        if (getIsSuspended())
        {
            IxveVioDebugLogger.instance().writeLine(TAG, "IsSuspended=true. Ignoring InvalidateElement() call");
        }
        else if (parentSurface != null)
        {
            parentSurface.invalidateElement();
        }
    }

    @Override
    public final boolean getIsSuspended()
    {
        // Suspension state is tracked by UpdateSuspender against this instance, not by a field of
        // this class.
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final IUpdateSuspender suspendUpdates()
    {
        return new UpdateSuspender(this);
    }

    /**
     * Requests one redraw on resume, so changes made during suspension, whose invalidations were
     * dropped, get shown.
     */
    @Override
    public void resumeUpdates(IUpdateSuspender suspender)
    {
        invalidateElement();
    }

    @Override
    public void decrementSuspend()
    {
    }

    /**
     * Delegates to the data series, so a data series must be set before this is called.
     */
    @Override
    public IRange<TX> getXRange()
    {
        return getDataSeries().getXRange();
    }

    /**
     * The Y range is limited to the X window of the given calculator; the flag is passed straight
     * to the data series.
     */
    @Override
    public IRange<TY> getYRange(ICoordinateCalculator xCoordCalc, final boolean getPositiveRange)
    {
        return getDataSeries().getWindowedYRange(xCoordCalc, getPositiveRange);
    }

    @Override
    public final void hitTest(@NonNull HitTestInfo hitTestResult, float x, float y)
    {
        // Uses a default search radius of 10.
        hitTest(hitTestResult, x, y, 10.0f);
    }

    @Override
    public final void hitTest(@NonNull HitTestInfo hitTestResult, float x, float y, float radius)
    {
        Guard.notNull(hitTestResult, "hitTestResult");

        // Cleared first, so when the render data is invalid the caller gets an empty result
        // instead of stale data.
        hitTestResult.clear();

        final Lock readLock = currentRenderPassData.getLock().readLock();
        readLock.lock();
        try
        {
            if (currentRenderPassData.isValid())
            {
                // For a vertical chart, x and y are swapped before being passed on, to match the
                // swapped axes in the render data.
                if (currentRenderPassData.isVerticalChart())
                {
                    nearestPointProvider.setNearestPoint2D(hitTestResult, y, x, radius, this, currentRenderPassData);
                }
                else
                {
                    nearestPointProvider.setNearestPoint2D(hitTestResult, x, y, radius, this, currentRenderPassData);
                }

                // The hit provider runs only when a nearest point was found within the radius.
                if (!hitTestResult.isEmpty())
                {
                    hitProvider.update2D(hitTestResult, this, currentRenderPassData);
                }
            }
        }
        finally
        {
            readLock.unlock();
        }
    }

    /**
     * Same flow as hitTest, but without a radius: it looks for the nearest point along the
     * horizontal direction and then uses updateVertical.
     */
    @Override
    public final void verticalSliceHitTest(@NonNull HitTestInfo hitTestResult, float x, float y)
    {
        Guard.notNull(hitTestResult, "hitTestResult");

        hitTestResult.clear();

        final Lock readLock = currentRenderPassData.getLock().readLock();
        readLock.lock();
        try
        {
            if (currentRenderPassData.isValid())
            {
                if (currentRenderPassData.isVerticalChart())
                {
                    nearestPointProvider.setNearestHorizontalPointResult(hitTestResult, y, x, this, currentRenderPassData);
                }
                else
                {
                    nearestPointProvider.setNearestHorizontalPointResult(hitTestResult, x, y, this, currentRenderPassData);
                }

                if (!hitTestResult.isEmpty())
                {
                    hitProvider.updateVertical(hitTestResult, this, currentRenderPassData);
                }
            }
        }
        finally
        {
            readLock.unlock();
        }
    }

    /**
     * Null is rejected and a listener that is already registered is not added twice. This method,
     * remove and notify all lock the same monitor, this.
     */
    @Override
    public final void addIsVisibleChangeListener(final RenderableSeriesChangeListener value)
    {
        Guard.notNull(value, "listener");

        synchronized (this)
        {
            if (!isVisibleChangeListeners.contains(value))
            {
                isVisibleChangeListeners.add(value);
            }
        }
    }

    @Override
    public final synchronized void removeIsVisibleChangeListener(final RenderableSeriesChangeListener value)
    {
        isVisibleChangeListeners.remove(value);
    }

    @Override
    public final void addIsSelectedChangeListener(final RenderableSeriesChangeListener value)
    {
        Guard.notNull(value, "listener");

        synchronized (this)
        {
            if (!isSelectedChangeListeners.contains(value))
            {
                isSelectedChangeListeners.add(value);
            }
        }
    }

    @Override
    public final synchronized void removeIsSelectedChangeListener(final RenderableSeriesChangeListener value)
    {
        isSelectedChangeListeners.remove(value);
    }

    /**
     * Listeners are called while the monitor on this is held, so another thread cannot add or
     * remove a listener mid-loop.
     */
    private synchronized void notifyChangeListeners(final ArrayList<RenderableSeriesChangeListener> listeners)
    {
        final int size = listeners.size();
        for (int i = 0; i < size; i++)
        {
            listeners.get(i).onRenderableSeriesChanged(this);
        }
    }

    /**
     * Attaches only when the target is attached and the child is not, so a child set before
     * attachTo is attached by attachTo itself.
     */
    protected static void tryAttachTo(IRenderableSeries target, IAttachable<IRenderableSeries> child)
    {
        if (target.isAttached() && child != null && !child.isAttached())
        {
            child.attachTo(target);
        }
    }

    /**
     * Mirror of tryAttachTo: it detaches only an attached child of an attached target.
     */
    protected static void tryDetachFrom(IRenderableSeries target, IAttachable<IRenderableSeries> child)
    {
        if (target.isAttached() && child != null && child.isAttached())
        {
            child.detach();
        }
    }

    /**
     * Implements all three listener kinds, so one instance can serve object, boolean and double
     * properties alike.
     */
    protected final class InvalidateRenderableSeriesCallback implements
            SmartProperty.IPropertyChangeListener,
            SmartPropertyBoolean.IPropertyChangeListener,
            SmartPropertyDouble.IPropertyChangeListener
    {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue)
        {
            invalidateElement();
        }

        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue)
        {
            invalidateElement();
        }

        @Override
        public void onPropertyChanged(double oldValue, double newValue)
        {
            invalidateElement();
        }
    }

    /**
     * Copies the result of isLicenseValid() into the private field of the series passed in; hosts
     * of any other type are left untouched.
     */
    private static final class LicenseValidator extends Credentials implements ILicenseProvider
    {
        @Override
        public void validate(Object licenseServiceHost)
        {
            if (licenseServiceHost instanceof BaseRenderableSeries<?, ?, ?, ?>)
            {
                final BaseRenderableSeries<?, ?, ?, ?> series = (BaseRenderableSeries<?, ?, ?, ?>) licenseServiceHost;
                series.isLicenseValid = isLicenseValid();
            }
        }
    }
}
