/*
 * Holds what every chart modifier shares: the attached surface and its service container, an
 * enabled flag, an events group tag and a handled-events flag. It also supplies empty defaults for
 * every surface notification. attachTo must run before the accessors return surface data. Until
 * then, and after detach, the list getters return empty lists and the other guarded getters return
 * null. attachTo also applies the provider for the surface's theme. getMasterModifier finds a
 * modifier's counterpart in a modifier group by events group tag and exact class, so shared
 * gestures can be relayed.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.graphics.PointF;

import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.Predicates;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.IRenderableSeriesArea;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.touch.IReceiveMotionEvents;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.core.utility.touch.ReceiveMotionEventsBase;
import com.ixvevio.drawing.utility.RenderedMessage;

import java.util.Collections;
import java.util.List;

public abstract class ChartModifierBase extends ReceiveMotionEventsBase implements IChartModifier {

    /**
     * Runtime simple class name, so each subclass gets its own; it is also the default events
     * group tag.
     */
    protected final String TAG = this.getClass().getSimpleName();
    private boolean receiveHandledEvents;

    /**
     * Key under which getMasterModifier finds the matching modifier in a group; by default,
     * modifiers of the same class share it.
     */
    private String eventsGroupTag = TAG;

    private boolean isEnabled = true;

    private IIxveVioSurface parentSurface;

    @Override
    public final boolean getReceiveHandledEvents() {
        return receiveHandledEvents;
    }

    /**
     * Returns this so calls can be chained.
     */
    public final ChartModifierBase setReceiveHandledEvents(boolean receiveHandledEvents) {
        this.receiveHandledEvents = receiveHandledEvents;
        return this;
    }

    /**
     * No-op by default; attachTo calls it only when the surface's theme has a provider.
     */
    public void applyThemeProvider(IThemeProvider themeProvider){};

    public String getEventsGroupTag() {
        return eventsGroupTag;
    }

    public void setEventsGroupTag(String eventsGroupTag) {
        this.eventsGroupTag = eventsGroupTag;
    }

    @Override
    public final boolean getIsEnabled() {
        return isEnabled;
    }

    /**
     * onIsEnabledChanged fires only on an actual change, never for a repeated value.
     */
    public final void setIsEnabled(boolean isEnabled) {
        if (this.isEnabled != isEnabled) {
            this.isEnabled = isEnabled;
            onIsEnabledChanged(this.isEnabled);
        }
    }

    private IServiceContainer services;

    @Override
    public final IServiceContainer getServices() {
        return services;
    }

    protected void onIsEnabledChanged(boolean isEnabled) {
    }

    /**
     * The surface and its services are stored before the attached flag is set and the theme is
     * applied, so applyThemeProvider overrides can already reach them; a null target is rejected
     * by Guard.notNull.
     */
    @Override
    public void attachTo(IIxveVioSurface target) {
        Guard.notNull(target, "target");
        parentSurface = target;
        services = parentSurface.getServices();
        isAttached = true;

        IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());
        if (themeProvider != null) {
            applyThemeProvider(themeProvider);
        }
    }

    /**
     * Clears the references without checking whether the modifier was attached, so a second call
     * leaves the same state.
     */
    @Override
    public void detach() {
        this.parentSurface = null;
        this.services = null;
        this.isAttached = false;
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }


    /**
     * Empty hooks: subclasses override only the notifications they need.
     */
    public void onTouch(ModifierTouchEventArgs args) {
    }

    public void onGenericMotion(ModifierTouchEventArgs args) {
    }

    @Override
    public void onParentSurfaceResized(ResizedMessage message) {
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage message) {
    }

    @Override
    public void onXAxesDrasticallyChanged(IIxveVioSurface ixveVioSurface) {
    }

    @Override
    public void onYAxesDrasticallyChanged(IIxveVioSurface ixveVioSurface) {
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface ixveVioSurface) {
    }

    @Override
    public void onAnnotationsDrasticallyChanged(IIxveVioSurface ixveVioSurface) {
    }

    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> eventArgs) {
    }

    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> eventArgs) {
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> eventArgs) {
    }

    @Override
    public void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> eventArgs) {

    }

    @Override
    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> eventArgs) {

    }

    /**
     * Gates most surface accessors below; while false, they return empty lists or null instead of
     * touching parentSurface.
     */
    private boolean isAttached;

    @Override
    public final boolean isAttached() {
        return isAttached;
    }

    /**
     * For an event relayed from another group, the point is tested against that group's modifier
     * surface instead of this one; with no surface the result is false.
     */
    protected boolean isWithinSourceBounds(float x, float y, boolean isMaster, IReceiveMotionEvents source) {
        IChartModifierSurface modifierSurface = getModifierSurface();
        if(!isMaster && source instanceof ModifierGroup){
            modifierSurface = ((ModifierGroup)source).getModifierSurface();
        }
        return modifierSurface!= null && modifierSurface.isPointWithinBounds(x, y);
    }

    @Override
    public final List<IRenderableSeries> getRenderableSeries() {
        // An empty list rather than null lets callers iterate while detached.
        return isAttached ?  parentSurface.getRenderableSeries() : Collections.<IRenderableSeries>emptyList();
    }

    @Override
    public final List<IAxis> getXAxes() {
        return isAttached ? parentSurface.getXAxes() : Collections.<IAxis>emptyList();
    }

    @Override
    public final List<IAxis> getYAxes() {
        return isAttached ? parentSurface.getYAxes() : Collections.<IAxis>emptyList();
    }

    /**
     * Null when detached or when the surface has no x-axis collection; otherwise it is whatever
     * the lookup for axisId returns.
     */
    protected final IAxis getXAxis(String axisId){
        if(isAttached){
            AxisCollection xAxes = parentSurface.getXAxes();
            return xAxes != null ? xAxes.getAxisById(axisId) : null;
        }
        return null;
    }

    protected final IAxis getYAxis(String axisId){
        if(isAttached){
            AxisCollection yAxes = parentSurface.getYAxes();
            return yAxes != null ? yAxes.getAxisById(axisId) : null;
        }
        return null;
    }

    @Override
    public IAxis getXAxis() {
        if (isAttached){
            List<IAxis> xAxes = parentSurface.getXAxes();
            // Picks the axis matching the primary-axis predicate, or returns null for a null or
            // empty axis list.
            return !ListUtil.isNullOrEmpty(xAxes) ? ListUtil.single(xAxes, Predicates.PRIMARY_AXIS_PREDICATE) : null;
        }
        return null;
    }

    @Override
    public IAxis getYAxis() {
        if (isAttached){
            List<IAxis> yAxes = parentSurface.getYAxes();
            return !ListUtil.isNullOrEmpty(yAxes) ? ListUtil.single(yAxes, Predicates.PRIMARY_AXIS_PREDICATE) : null;
        }
        return null;
    }

    @Override
    public final IChartModifierSurface getModifierSurface() {
        return isAttached ? parentSurface.getModifierSurface() : null;
    }

    protected final IRenderableSeriesArea getRenderableSeriesArea() {
        return isAttached ? parentSurface.getRenderableSeriesArea() : null;
    }

    @Override
    public final Context getContext() {
        return isAttached ? parentSurface.getContext() : null;
    }

    /**
     * Unlike the other accessors this does not check attachment and uses parentSurface directly,
     * so it needs an attached modifier; it returns translatePoint's result.
     */
    public final boolean getPointRelativeTo(PointF point, IHitTestable relativeTo){
        return parentSurface.translatePoint(point, relativeTo);
    }

    /**
     * Returns the group child whose tag equals this modifier's events group tag, but only if its
     * class is exactly the same, so a subclass never matches; null when the source is not a group.
     */
    protected static <T extends IChartModifier> T getMasterModifier(T modifier, IReceiveMotionEvents source) {
        //hacky way to get a link to the master modifier
        if(source instanceof IModifierGroup){
            IModifierGroup group = (IModifierGroup)source;
            IChartModifier masterModifier = group.getChildModifierByTag(modifier.getEventsGroupTag());
            if(masterModifier != null && masterModifier.getClass() == modifier.getClass()){
                //noinspection unchecked
                return (T) masterModifier;
            }
        }
        return null;
    }
}
