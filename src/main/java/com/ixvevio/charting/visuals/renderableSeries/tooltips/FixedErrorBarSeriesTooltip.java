/*
 * Builds the tooltip text for a fixed error bars series as an optional name line followed by
 * labelled highest and lowest values, then colors the view with the series color through the base
 * class.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.FixedErrorBarsSeriesInfo;

/**
 * Provides a tooltip for a single fixed error bars series, showing its highest and lowest values
 *
 */
public class FixedErrorBarSeriesTooltip extends SeriesTooltipBase<FixedErrorBarsSeriesInfo>
{
	public FixedErrorBarSeriesTooltip(Context context, FixedErrorBarsSeriesInfo seriesInfo)
    {
        super(context, seriesInfo);
    }

	@Override
	protected boolean internalUpdate(FixedErrorBarsSeriesInfo seriesInfo)
    {
        final StringBuilder builder = new StringBuilder();
        if(seriesInfo.seriesName != null)
        {
            builder.append(seriesInfo.seriesName).append("\n");
        }
        // The values arrive already formatted as strings from the series info; the format calls
        // only add the labels.
        builder.append(String.format("Highest: %s", seriesInfo.getFormattedHighValue())).append("\n")
               .append(String.format("Lowest: %s", seriesInfo.getFormattedLowValue()));

		setText(builder.toString());
		setSeriesColor(seriesInfo.seriesColor);

		return true;
	}
}
