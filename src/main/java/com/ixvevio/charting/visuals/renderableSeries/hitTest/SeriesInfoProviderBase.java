/*
 * Base for providers that build a SeriesInfo and tooltips for one attached renderable series.
 * attachTo checks the series type through isOfValidType and keeps the cast series. The tooltip
 * getters need an attached series with a parent surface, whose context they pass along with the
 * subclass's SeriesInfo to the tooltip factory methods.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.utility.Guard;

public abstract class SeriesInfoProviderBase<TRenderableSeries extends IRenderableSeries, TSeriesInfo extends SeriesInfo<? extends TRenderableSeries>> implements ISeriesInfoProvider {
  protected TRenderableSeries renderableSeries;

  @Override
  public void attachTo(IRenderableSeries renderableSeries) {
    // Attaching null is allowed and leaves the provider detached, so isAttached returns false.
    this.renderableSeries = validateSeries(renderableSeries);
  }

  protected abstract boolean isOfValidType(IRenderableSeries renderableSeries);

  protected abstract TSeriesInfo getSeriesInfoInternal();

  @SuppressWarnings("unchecked")
  private TRenderableSeries validateSeries(IRenderableSeries renderableSeries) {
    // A non-null series of the wrong type throws UnsupportedOperationException with both class
    // names. A null series is let through as null.
    if (!isOfValidType(renderableSeries)) {
      if (renderableSeries != null) {
        throw new UnsupportedOperationException(String.format("%s is not supported by %s type", renderableSeries.getClass().getSimpleName(), this.getClass().getSimpleName()));
      } else {
        renderableSeries = null;
      }
    }

    // Unchecked cast, supported only by the isOfValidType check above.
    return (TRenderableSeries) renderableSeries;
  }

  @Override
  public void detach() { renderableSeries = null; }

  @Override
  public final boolean isAttached() { return renderableSeries != null; }

  @Override
  public final SeriesInfo getSeriesInfo() { return getSeriesInfoInternal(); }

  @Override
  public final ISeriesTooltip getSeriesTooltip() {
    // Must be called while attached, because renderableSeries is dereferenced directly. The parent
    // surface is then checked by Guard.notNull.
    final IIxveVioSurface parentSurface = renderableSeries.getParentSurface();
    Guard.notNull(parentSurface, "parentSurface");

    return getSeriesTooltipInternal(parentSurface.getContext(), getSeriesInfoInternal());
  }

  @Override
  public final ISeriesTooltip getRolloverTooltip() {
    final IIxveVioSurface parentSurface = renderableSeries.getParentSurface();
    Guard.notNull(parentSurface, "parentSurface");

    return getRolloverTooltipInternal(parentSurface.getContext(), getSeriesInfoInternal());
  }

  protected abstract ISeriesTooltip getSeriesTooltipInternal(Context context, TSeriesInfo seriesInfo);

  /**
   * By default the rollover tooltip is the same tooltip as the series tooltip. Subclasses override
   * this to make them differ.
   */
  protected ISeriesTooltip getRolloverTooltipInternal(Context context, TSeriesInfo seriesInfo) {
    return getSeriesTooltipInternal(context, seriesInfo);
  }
}
