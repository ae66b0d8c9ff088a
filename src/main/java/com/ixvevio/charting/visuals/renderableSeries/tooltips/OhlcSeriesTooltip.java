/*
 * Fills the tooltip for an OHLC series with four labelled lines, open, highest, lowest and close,
 * in that order, preceded by the series name when one is set, and colors it with the series color.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.OhlcSeriesInfo;

/**
 * Provides a tooltip for a single OHLC series (Open, High, Low, Close)
 *
 */
public class OhlcSeriesTooltip extends SeriesTooltipBase<OhlcSeriesInfo>
{
    public OhlcSeriesTooltip(Context context, OhlcSeriesInfo seriesInfo)
    {
        super(context, seriesInfo);
    }

    @Override
    protected boolean internalUpdate(OhlcSeriesInfo seriesInfo)
    {
        final StringBuilder builder = new StringBuilder();
        if(seriesInfo.seriesName != null)
        {
            builder.append(seriesInfo.seriesName).append("\n");
        }
        builder.append(String.format("Open: %s", seriesInfo.getFormattedOpenValue())).append("\n")
               .append(String.format("Highest: %s", seriesInfo.getFormattedHighValue())).append("\n")
               .append(String.format("Lowest: %s", seriesInfo.getFormattedLowValue())).append("\n")
               .append(String.format("Close: %s", seriesInfo.getFormattedCloseValue()));

        // Text is set before the colors; since true is returned, the base class then requests
        // layout and redraw.
        setText(builder.toString());
        setSeriesColor(seriesInfo.seriesColor);

        return true;
    }
}
