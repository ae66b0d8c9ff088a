// Stand-in for the missing part of the com.ixvevio charting library: the observable list of chart modifiers; it attaches them to a surface and forwards surface events to each.
package com.ixvevio.charting.model;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.drawing.utility.RenderedMessage;

import java.util.Collection;

public class ChartModifierCollection extends ObservableCollection<IChartModifier> {
    public ChartModifierCollection() {
    }

    public ChartModifierCollection(Collection<? extends IChartModifier> modifiers) {
        super.addAll(modifiers);
    }

    /** Attaches every modifier; with forceReattach false, modifiers already attached are left alone. */
    public void attachTo(IIxveVioSurface surface, boolean forceReattach) {
        for (IChartModifier modifier : this) {
            if (modifier.isAttached()) {
                if (!forceReattach) {
                    continue;
                }
                modifier.detach();
            }
            modifier.attachTo(surface);
        }
    }

    public void detach() {
        for (IChartModifier modifier : this) {
            if (modifier.isAttached()) {
                modifier.detach();
            }
        }
    }

    public void onParentSurfaceResized(ResizedMessage message) {
        for (IChartModifier modifier : this) {
            modifier.onParentSurfaceResized(message);
        }
    }

    public void onRenderSurfaceRendered(RenderedMessage message) {
        for (IChartModifier modifier : this) {
            modifier.onRenderSurfaceRendered(message);
        }
    }

    public void onXAxesDrasticallyChanged(IIxveVioSurface surface) {
        for (IChartModifier modifier : this) {
            modifier.onXAxesDrasticallyChanged(surface);
        }
    }

    public void onYAxesDrasticallyChanged(IIxveVioSurface surface) {
        for (IChartModifier modifier : this) {
            modifier.onYAxesDrasticallyChanged(surface);
        }
    }

    public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface surface) {
        for (IChartModifier modifier : this) {
            modifier.onRenderableSeriesDrasticallyChanged(surface);
        }
    }

    public void onAnnotationsDrasticallyChanged(IIxveVioSurface surface) {
        for (IChartModifier modifier : this) {
            modifier.onAnnotationsDrasticallyChanged(surface);
        }
    }

    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
        for (IChartModifier modifier : this) {
            modifier.onXAxesCollectionChanged(args);
        }
    }

    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
        for (IChartModifier modifier : this) {
            modifier.onYAxesCollectionChanged(args);
        }
    }

    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args) {
        for (IChartModifier modifier : this) {
            modifier.onRenderableSeriesCollectionChanged(args);
        }
    }

    public void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args) {
        for (IChartModifier modifier : this) {
            modifier.onAnnotationsCollectionChanged(args);
        }
    }

    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args) {
        for (IChartModifier modifier : this) {
            modifier.onSelectedSeriesCollectionChanged(args);
        }
    }
}
