/*
 * Date label provider that, by default, plugs a DateLabelFormatter into the shared formatter-based
 * provider logic.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxis;

public class DateLabelProvider extends FormatterLabelProviderBase<IAxis> {

    public DateLabelProvider() {
        this(new DateLabelFormatter());
    }

    protected DateLabelProvider(ILabelFormatter<IAxis> labelFormatter) {
        super(labelFormatter);
    }
}
