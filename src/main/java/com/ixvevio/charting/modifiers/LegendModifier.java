/*
 * Keeps a legend view inside the chart's series area and fills it with one SeriesInfo for each
 * renderable series that passes the source-mode filter. Attaching adds the view when it is shown
 * and builds the data set. Collection or drastic series changes rebuild it through updateLegend,
 * which filters the surface's series through seriesFilter, isSeriesValid and matchesSourceMode and
 * hands the new collection to the legend's adapter. After each render one shared LegendRefresher
 * is posted through Dispatcher.postOnUiThread to update the existing items in place. Detaching
 * clears the adapter's data and removes the view.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IRenderableSeriesArea;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.LegendItemsAdapter;
import com.ixvevio.charting.visuals.IxveVioLegend;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.drawing.utility.RenderedMessage;

import java.util.List;

public class LegendModifier extends ChartModifierBase
{
    private final IxveVioLegend legend;

    /**
     * The legend holds this same object, so setLegendPosition can change its gravity and margins
     * in place and only needs to request a layout.
     */
    private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Remembered so that attachTo knows whether to add the view; calling setShowLegend before
     * attaching only stores the flag.
     */
    private boolean legendVisible = true;

    private SourceMode sourceMode = SourceMode.AllVisibleSeries;

    /**
     * Created once, so each render posts the same runnable instead of allocating a new one per
     * frame.
     */
    private final Runnable refreshRunnable;

    public LegendModifier(Context context)
    {
        legend = new IxveVioLegend(context);
        legend.setLayoutParams(layoutParams);
        refreshRunnable = new LegendRefresher(legend);
    }

    public void setLegendPosition(int gravity, int offset)
    {
        // One offset is used for all four margins, so an offset of 10 gives margins of 10, 10, 10,
        // 10.
        setLegendPosition(gravity, offset, offset, offset, offset);
    }

    public void setLegendPosition(int gravity, int leftOffset, int topOffset, int rightOffset, int bottomOffset)
    {
        layoutParams.gravity = gravity;
        layoutParams.setMargins(leftOffset, topOffset, rightOffset, bottomOffset);
        legend.requestLayout();
    }

    public final void setOrientation(int orientation)
    {
        legend.setLegendOrientation(orientation);
        // updateLegend does nothing unless the modifier is enabled and attached and the surface
        // has a render surface.
        updateLegend();
    }

    public final void setShowLegend(boolean value)
    {
        legendVisible = value;
        updateLegendVisibility();
    }

    public final void setShowCheckboxes(boolean value)
    {
        legend.setShowCheckboxes(value);
    }

    public final void setShowSeriesMarkers(boolean value)
    {
        legend.setShowSeriesMarkers(value);
    }

    public final void setGetLegendDataFor(SourceMode sourceMode)
    {
        this.sourceMode = sourceMode;
        // The data set is rebuilt so the new mode applies at once; before attaching this is a
        // no-op, and attachTo builds it later.
        updateLegend();
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);

        legend.setTheme(themeProvider.getThemeId());
    }

    @Override
    public void attachTo(IIxveVioSurface surface)
    {
        super.attachTo(surface);

        final IRenderableSeriesArea area = getRenderableSeriesArea();
        // With no series area the view is not added here, but updateLegend still runs below.
        if (legendVisible && area != null)
        {
            area.safeAdd(legend);
        }

        updateLegend();
    }

    @Override
    public void detach()
    {
        // Empties the current data set before the view is removed, so no SeriesInfo from this
        // surface stays in the adapter.
        legend.getAdapter().getDataSet().clear();

        final IRenderableSeriesArea area = getRenderableSeriesArea();
        if (area != null)
        {
            area.safeRemove(legend);
        }

        super.detach();
    }

    private void updateLegendVisibility()
    {
        // While there is no series area, only the flag changes; attachTo applies it later.
        final IRenderableSeriesArea area = getRenderableSeriesArea();
        if (area != null)
        {
            if (legendVisible)
            {
                area.safeAdd(legend);
            }
            else
            {
                area.safeRemove(legend);
            }
        }
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage renderedMessage)
    {
        super.onRenderSurfaceRendered(renderedMessage);

        // Refreshes only the contents of the current items; which series are listed changes only
        // through the collection and drastic-change callbacks.
        Dispatcher.postOnUiThread(refreshRunnable);
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args)
    {
        super.onRenderableSeriesCollectionChanged(args);

        updateLegend();
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface surface)
    {
        super.onRenderableSeriesDrasticallyChanged(surface);

        updateLegend();
    }

    public void updateLegend()
    {
        final IIxveVioSurface surface = getParentSurface();
        // All four conditions must hold; otherwise the adapter keeps its previous data set.
        if (getIsEnabled() && isAttached() && surface != null && surface.getRenderSurface() != null)
        {
            //noinspection unchecked
            final List<IRenderableSeries> filtered = ListUtil.where(surface.getRenderableSeries(), seriesFilter);
            final ObservableCollection<SeriesInfo> seriesInfos = buildSeriesInfos(filtered);

            final LegendItemsAdapter adapter = legend.getAdapter();
            // Replaces the whole data set with a freshly built collection rather than editing the
            // old one.
            adapter.setDataSet(seriesInfos);
        }
    }

    /**
     * A null list yields an empty collection. Each series' info is updated before it is added, so
     * the legend starts with current values.
     */
    private ObservableCollection<SeriesInfo> buildSeriesInfos(final List<IRenderableSeries> filtered)
    {
        final ObservableCollection<SeriesInfo> seriesInfos = new ObservableCollection<SeriesInfo>();
        if (filtered != null)
        {
            final int length = filtered.size();
            for (int i = 0; i < length; i++)
            {
                final IRenderableSeries series = filtered.get(i);
                final SeriesInfo seriesInfo = series.getSeriesInfoProvider().getSeriesInfo();
                seriesInfo.update();
                seriesInfos.add(seriesInfo);
            }
        }
        return seriesInfos;
    }

    /**
     * Protected, so a subclass can narrow the filter; seriesFilter calls this for every series.
     */
    protected boolean isSeriesValid(IRenderableSeries series)
    {
        // The null check comes first, so matchesSourceMode never receives null.
        return series != null && matchesSourceMode(series) && series.getDataSeries() != null;
    }

    private boolean matchesSourceMode(IRenderableSeries series)
    {
        // AllSeries accepts every series, including hidden ones. AllVisibleSeries drops an
        // invisible series whatever its selection. SelectedSeries accepts a hidden series as long
        // as it is selected.
        return sourceMode == SourceMode.AllSeries
                || (series.getIsVisible() && sourceMode == SourceMode.AllVisibleSeries)
                || (series.getIsSelected() && sourceMode == SourceMode.SelectedSeries)
                || (!series.getIsSelected() && sourceMode == SourceMode.UnselectedSeries);
    }

    /**
     * Static and holding only the legend, so the posted runnable carries no reference to the
     * modifier.
     */
    private static class LegendRefresher implements Runnable
    {
        private final IxveVioLegend legend;

        private LegendRefresher(IxveVioLegend legend)
        {
            this.legend = legend;
        }

        @Override
        public void run()
        {
            final LegendItemsAdapter adapter = legend.getAdapter();
            final ObservableCollection<SeriesInfo> dataSet = adapter.getDataSet();
            final int length = dataSet.size();
            for (int i = 0; i < length; i++)
            {
                final SeriesInfo seriesInfo = dataSet.get(i);
                seriesInfo.update();
            }

            // The count is capped at the adapter's item count: with 5 data items and
            // getItemCount() returning 3, the range from 0 with count 3 is notified.
            adapter.notifyItemRangeChanged(0, Math.min(length, adapter.getItemCount()));
        }
    }

    private final Predicate<IRenderableSeries> seriesFilter = new Predicate<IRenderableSeries>()
    {
        @Override
        public boolean select(IRenderableSeries s)
        {
            return isSeriesAccepted(s);
        }

        public boolean isSeriesAccepted(IRenderableSeries series)
        {
            return isSeriesValid(series);
        }
    };
}
