/*
 * Bundles child modifiers so they act as one. Attach, detach, theme, enabled state, touch input
 * and every chart change notification are passed to the ChartModifierCollection. Children are
 * attached to the group's parent surface only while the group itself is attached. Replacing the
 * collection detaches the old one and attaches the new one if the group is attached. Touch and
 * generic motion go to each enabled child in order, skipping children that do not receive handled
 * events once args.isHandled is set.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.drawing.utility.RenderedMessage;

import java.util.Arrays;

public class ModifierGroup extends ChartModifierBase implements IModifierGroup
{
    private String eventGroup = "";

    private ChartModifierCollection childModifierCollection;

    public ModifierGroup(IChartModifier... childModifiers)
    {
        // Rejects a null array and any null element; the message names the index, for example
        // "childModifiers[2]".
        Guard.notNull(childModifiers, "childModifiers");
        for (int i = 0; i < childModifiers.length; i++)
        {
            Guard.notNull(childModifiers[i], String.format("childModifiers[%d]", i));
        }
        setChildModifiers(new ChartModifierCollection(Arrays.asList(childModifiers)));
    }

    public ModifierGroup()
    {
        // Creates a group with no children.
        this(new IChartModifier[0]);
    }

    @Override
    public final String getMotionEventGroup()
    {
        return eventGroup;
    }

    @Override
    public IHitTestable getEventsSource()
    {
        return getModifierSurface();
    }

    @Override
    public final String setMotionEventGroup(String value)
    {
        // Returns the value just stored.
        return eventGroup = value;
    }

    @Override
    public final ChartModifierCollection getChildModifiers()
    {
        return childModifierCollection;
    }

    @Override
    public final IChartModifier getChildModifierByTag(String tag)
    {
        // Returns the first child whose tag compares equal to the given tag, or null when none
        // matches.
        for (IChartModifier modifier : childModifierCollection)
        {
            if (modifier.getEventsGroupTag().compareTo(tag) == 0)
            {
                return modifier;
            }
        }
        return null;
    }

    @Override
    public final void setChildModifiers(ChartModifierCollection childModifiers)
    {
        // Passing the current collection again does nothing, so the children are not detached and
        // reattached.
        if (this.childModifierCollection != childModifiers)
        {
            if (this.childModifierCollection != null)
            {
                this.childModifierCollection.detach();
            }

            this.childModifierCollection = childModifiers;

            // A null collection is accepted and stored; the old one has already been detached.
            if (this.childModifierCollection != null && isAttached())
            {
                childModifiers.attachTo(getParentSurface(), false);
            }
        }
    }

    @Override
    public void attachTo(IIxveVioSurface surface)
    {
        super.attachTo(surface);

        // Checked after super.attachTo, so the children attach only if the base attach left the
        // group attached.
        if (isAttached())
        {
            childModifierCollection.attachTo(surface, false);
        }
    }

    @Override
    public void detach()
    {
        // Checked before super.detach runs, while the group still reports being attached.
        if (isAttached())
        {
            childModifierCollection.detach();
        }

        super.detach();
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);

        for (IChartModifier modifier : childModifierCollection)
        {
            modifier.applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void onTouch(final ModifierTouchEventArgs args)
    {
        // Children run in collection order and share one args object, so the value of isHandled
        // when a child is reached decides whether that child is called.
        for (IChartModifier modifier : childModifierCollection)
        {
            if (modifier.getIsEnabled() && (modifier.getReceiveHandledEvents() || !args.isHandled))
            {
                modifier.onTouch(args);
            }
        }
    }

    @Override
    public void onGenericMotion(ModifierTouchEventArgs args)
    {
        for (IChartModifier modifier : childModifierCollection)
        {
            if (modifier.getIsEnabled() && (modifier.getReceiveHandledEvents() || !args.isHandled))
            {
                modifier.onGenericMotion(args);
            }
        }
    }

    @Override
    protected void onIsEnabledChanged(boolean newValue)
    {
        // The group's new enabled value is pushed to every child, overriding each child's own
        // setting.
        for (IChartModifier modifier : childModifierCollection)
        {
            modifier.setIsEnabled(newValue);
        }
    }

    @Override
    public void onParentSurfaceResized(ResizedMessage resizedMessage)
    {
        // This and the forwarders below hand the message to the children only and do not call the
        // base implementation.
        childModifierCollection.onParentSurfaceResized(resizedMessage);
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage renderedMessage)
    {
        childModifierCollection.onRenderSurfaceRendered(renderedMessage);
    }

    @Override
    public void onXAxesDrasticallyChanged(IIxveVioSurface surface)
    {
        childModifierCollection.onXAxesDrasticallyChanged(surface);
    }

    @Override
    public void onYAxesDrasticallyChanged(IIxveVioSurface surface)
    {
        childModifierCollection.onYAxesDrasticallyChanged(surface);
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface surface)
    {
        childModifierCollection.onRenderableSeriesDrasticallyChanged(surface);
    }

    @Override
    public void onAnnotationsDrasticallyChanged(IIxveVioSurface surface)
    {
        childModifierCollection.onAnnotationsDrasticallyChanged(surface);
    }

    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args)
    {
        childModifierCollection.onXAxesCollectionChanged(args);
    }

    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args)
    {
        childModifierCollection.onYAxesCollectionChanged(args);
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args)
    {
        childModifierCollection.onRenderableSeriesCollectionChanged(args);
    }

    @Override
    public void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args)
    {
        childModifierCollection.onAnnotationsCollectionChanged(args);
    }

    @Override
    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args)
    {
        childModifierCollection.onSelectedSeriesCollectionChanged(args);
    }
}
