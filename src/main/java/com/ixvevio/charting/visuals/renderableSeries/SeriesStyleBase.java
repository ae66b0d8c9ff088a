package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.Guard;

import java.util.HashMap;

/**
 * Helper class used to create renderable series styles. Inherit this class and override applyStyleInternal/discardStyleInternal methods to implement your style.
 *
 * @param <T> type of renderable series supported by this style.
 */
@SuppressWarnings({"CastToConcreteClass", "UnusedParameters", "unchecked"})
public abstract class SeriesStyleBase<T extends IRenderableSeries> implements ISeriesStyle {

    // Stored property values for each styled series. An entry is created in applyStyle and removed
    // in discardStyle.
    private final HashMap<IRenderableSeries, HashMap<String, Object>> propertyValuesBySeries = new HashMap<>();
    private final Class<T> seriesType;

    /**
     * Creates new instance of SeriesStyleBase supporting given renderable series type.
     *
     * @param renderableSeriesType type of renderable series supported.
     */
    protected SeriesStyleBase(Class<T> renderableSeriesType) {
        seriesType = renderableSeriesType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Class<? extends IRenderableSeries> getSeriesType() {
            return seriesType;
    }

    /**
     * Applies style to the given renderable series.
     * Performs validation using {@code Guard.instanceOf} and throws argument exception if validation fails.
     * Suspends parentSurface updates while style applied.
     *
     * @param renderableSeries {@code IRenderableSeries} to apply style to.
     */
    @Override
    public final void applyStyle(IRenderableSeries renderableSeries) {
        // The map is created before applyStyleInternal runs, so putPropertyValue inside it finds
        // one. Applying the style again reuses the existing map and keeps values stored earlier.
        HashMap<String, Object> props = propertyValuesBySeries.get(renderableSeries);
        if (props == null) {
            props = new HashMap();
            propertyValuesBySeries.put(renderableSeries, props);
        }

        // The finally block disposes the suspender even when the type check or applyStyleInternal
        // throws.
        IUpdateSuspender updateSuspender = renderableSeries.suspendUpdates();
        try {
            applyStyleInternal((T)Guard.instanceOf(renderableSeries, seriesType));
        } finally {
            updateSuspender.dispose();
        }
    }

    /**
     * Discards style from the given renderable series.
     * Performs validation using {@code Guard.instanceOf} and throws argument exception if validation fails.
     * Suspends parentSurface updates while style discarded.
     *
     * @param renderableSeries {@code IRenderableSeries} to discard style from.
     */
    @Override
    public final void discardStyle(IRenderableSeries renderableSeries) {
        IUpdateSuspender updateSuspender = renderableSeries.suspendUpdates();
        try {
            discardStyleInternal((T)Guard.instanceOf(renderableSeries, seriesType));
        } finally {
            updateSuspender.dispose();
        }

        // Stored values are dropped only after discardStyleInternal, so it can still read its
        // backups through getPropertyValue.
        HashMap<String, Object> props = propertyValuesBySeries.get(renderableSeries);
        if (props != null) {
            props.clear();
            propertyValuesBySeries.remove(renderableSeries);
        }
    }

    /**
     * Stores custom property value associated with given series and property id.
     * Essentially adds propertyName to propertyValue mapping.
     * Use it to store any property needed to apply or discard style, (e.g. backup series visual properties).
     * It is recommended to use long dotted names for property ids to minimize risk of duplication (e.g. "com.example.style.property")
     *
     * @param propertyName  unique name of the property to store. Must not be null.
     * @param propertyValue property value to store.
     */
    protected final <TProperty> void putPropertyValue(IRenderableSeries rsToStyle, String propertyName, TProperty propertyValue) {
        // Only valid for a series that applyStyle has reached and discardStyle has not yet
        // cleared; otherwise there is no map for it.
        HashMap<String, Object> rsMap = propertyValuesBySeries.get(rsToStyle);
        rsMap.put(propertyName, propertyValue);
    }

    /**
     * Gets custom property value associated with given series and property id.
     * Essentially gets propertyValue by propertyName.
     *
     * @param propertyName unique name of the property to get. Must not be null.
     * @return propertyValue.
     */
    protected final <TProperty> TProperty getPropertyValue(IRenderableSeries rsToStyle, String propertyName, Class<TProperty> propertyType) {
        HashMap<String, Object> rsMap = propertyValuesBySeries.get(rsToStyle);
        // Returns null when the series has no map, when the name is absent, or when the value is
        // not of propertyType.
        return rsMap != null ? (TProperty) Guard.as(rsMap.get(propertyName), propertyType) : null;
    }

    /**
     * Applies style to the given renderable series.
     * This method is called from the {@code applyStyle} method.
     * You can be sure that renderableSeries has correct type, since validation performed in applyStyle
     * and that series is suspended, so you can safely call its setters and adjust its parameters and style.
     *
     * @param renderableSeries {@code T} to apply style to.
     */
    protected abstract void applyStyleInternal(T renderableSeries);

    /**
     * Discards style from the given renderable series.
     * This method is called from the {@code discardStyle} method.
     * You can be sure that renderableSeries has correct type, since validation performed in discardStyle
     * and that series is suspended, so you can safely call its setters and adjust its parameters and style.
     * You may also retrieve previously saved properties using {@code getPropertyValue} and use them
     * to restore series original look.
     *
     * @param renderableSeries {@code T} to discard style from.
     */
    protected abstract void discardStyleInternal(T renderableSeries);
}
