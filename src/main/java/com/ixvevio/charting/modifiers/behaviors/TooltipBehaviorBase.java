/*
 * Holds the settings and checks shared by tooltip behaviors: the interpolation flag, the observed
 * series and the source mode that filters series. It acts as the Func1 that maps a series to its
 * tooltip for the projection collections in subclasses. Assigning a different observed collection
 * calls the abstract hook, so subclasses can rebind their projections; assigning the same instance
 * again does nothing.
 */
package com.ixvevio.charting.modifiers.behaviors;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.SourceMode;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.ObservableCollection;

public abstract class TooltipBehaviorBase<T extends IChartModifier> extends ModifierBehavior<T> implements Func1<IRenderableSeries, ISeriesTooltip>
{
    /**
     * Pixel gap between the touch point and a tooltip, applied by the overlay layouts in
     * subclasses.
     */
    protected static final float CURSOR_XY_OFFSET = 6f;
    
    private boolean useInterpolation;
    private ObservableCollection<IRenderableSeries> observableSeries;
    private SourceMode sourceMode = SourceMode.AllVisibleSeries;
    
    protected TooltipBehaviorBase(Class<T> modifierType)
    {
        super(modifierType);
    }
    
    public final boolean getUseInterpolation()
    {
        return useInterpolation;
    }

    public final void setUseInterpolation(boolean value)
    {
        useInterpolation = value;
    }

    public final ObservableCollection<IRenderableSeries> getObservableSeries()
    {
        return observableSeries;
    }

    public final void setObservableSeries(ObservableCollection<IRenderableSeries> value)
    {
        // Reference comparison, so only a different collection instance rebinds the projections.
        if (observableSeries != value)
        {
            observableSeries = value;
            onObservableSeriesDrasticallyChanged();
        }
    }    
    
    public final SourceMode getSourceMode()
    {
        return sourceMode;
    }

    public final void setSourceMode(SourceMode value)
    {
        sourceMode = value;
    }

    /**
     * Default mapping from a series to its tooltip. Overrides can pick another tooltip type.
     */
    @Override
    public ISeriesTooltip func(IRenderableSeries renderableSeries)
    {
        return renderableSeries.getSeriesInfoProvider().getSeriesTooltip();
    }
    
    /**
     * A point counts only if the info is non-empty, the series reports a hit and the point lies
     * within the data bounds.
     */
    protected boolean isHitPointValid(HitTestInfo hitTestInfo)
    {
        return  !hitTestInfo.isEmpty() 
                && hitTestInfo.isHit
                && hitTestInfo.isWithinDataBounds;
    }

    protected boolean isSeriesValid(IRenderableSeries rs)
    {
        return rs != null && matchesSourceMode(rs) && rs.getDataSeries() != null;
    }

    /**
     * Since && binds tighter than ||, each mode checks only its own flag. Example: SelectedSeries
     * with an unselected series gives false, while AllSeries matches even hidden series.
     */
    private final boolean matchesSourceMode(IRenderableSeries rs)
    {
        SourceMode mode = getSourceMode();

        return mode == SourceMode.AllSeries || 
                        rs.getIsVisible() && mode == SourceMode.AllVisibleSeries ||
                        rs.getIsSelected() && mode == SourceMode.SelectedSeries ||
                        !rs.getIsSelected() && mode == SourceMode.UnselectedSeries;
    }
    
    protected abstract void onObservableSeriesDrasticallyChanged();
}
