/*
 * Keeps the axis's major ticks as formatted strings. updateFormattedTickLabelsFor clears the list,
 * then formats each major tick from the axis tick provider in order through the provider's own
 * formatLabel, so subclass overrides decide the text.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.model.DoubleValues;

import java.util.ArrayList;
import java.util.List;

public abstract class LabelProviderBase<T extends IAxisCore> extends AxisProviderBase<T> implements ILabelProvider<T> {

    protected final ArrayList<String> formattedTickLabels = new ArrayList<>();

    @Override
    public final List<String> getFormattedTickLabels() {
        return formattedTickLabels;
    }

    protected static void updateFormattedTickLabelsFor(LabelProviderBase<?> labelProvider) {
        labelProvider.formattedTickLabels.clear();
        final DoubleValues majorTicks = labelProvider.axis.getTickProvider().getTicks().getMajorTicks();

        final int ticksCount = majorTicks.size();
        // Only the first size() entries of this array are read.
        final double[] internalArray = majorTicks.getItemsArray();

        for (int tickIndex = 0; tickIndex < ticksCount; tickIndex++) {
            final double tick = internalArray[tickIndex];
            final String formattedTick = labelProvider.formatLabel(tick);
            labelProvider.formattedTickLabels.add(formattedTick);
        }
    }
}
