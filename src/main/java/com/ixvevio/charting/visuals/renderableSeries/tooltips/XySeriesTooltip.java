/*
 * Shows an Xy series hit as its formatted Y value, under the series name when one is set, and
 * colors the view with the series color.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.XySeriesInfo;

/**
 * Provides a tooltip for a single Xy series, showing its Y value
 *
 */
public class XySeriesTooltip extends SeriesTooltipBase<XySeriesInfo>
{
	public XySeriesTooltip(Context context, XySeriesInfo seriesInfo) 
    {
        super(context, seriesInfo);
    }

	@Override
	protected boolean internalUpdate(XySeriesInfo seriesInfo)
    {
        final StringBuilder builder = new StringBuilder();
        if(seriesInfo.seriesName != null)
        {
            builder.append(seriesInfo.seriesName).append("\n");
        }
        // Only Y appears; the X value is not part of the text.
        builder.append(seriesInfo.getFormattedYValue());
        setText(builder.toString());
        setSeriesColor(seriesInfo.seriesColor);

		return true;
	}
}
