/*
 * Numeric label provider that, by default, plugs a NumericLabelFormatter into the shared
 * formatter-based provider logic.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxis;

public class NumericLabelProvider extends FormatterLabelProviderBase<IAxis> {

    public NumericLabelProvider() {
        this(new NumericLabelFormatter());
    }

    protected NumericLabelProvider(ILabelFormatter<IAxis> labelFormatter) {
        super(labelFormatter);
    }
}
