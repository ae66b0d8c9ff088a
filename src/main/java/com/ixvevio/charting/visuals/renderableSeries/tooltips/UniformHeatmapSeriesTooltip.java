/*
 * Shows a uniform heatmap hit as X, Y and Z lines under an optional series name; X and Y come
 * preformatted from the series info, while Z is formatted here.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.UniformHeatmapSeriesInfo;

import java.text.DecimalFormat;

/**
 * Provides a tooltip for a single uniform heatmap series, showing its X, Y and Z values
 *
 */
public class UniformHeatmapSeriesTooltip extends SeriesTooltipBase<UniformHeatmapSeriesInfo>
{
    /**
     * The pattern always prints two decimals in the default locale's symbols, so a Z of 3.14159
     * shows as 3.14 and 2 shows as 2.00.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public UniformHeatmapSeriesTooltip(Context context, UniformHeatmapSeriesInfo seriesInfo)
    {
        super(context, seriesInfo);
    }

    @Override
    protected boolean internalUpdate(UniformHeatmapSeriesInfo seriesInfo)
    {
        final StringBuilder builder = new StringBuilder();
        if(seriesInfo.seriesName != null)
        {
            builder.append(seriesInfo.seriesName).append("\n");
        }
        builder.append(String.format("X: %s", seriesInfo.getFormattedXValue())).append("\n")
               .append(String.format("Y: %s", seriesInfo.getFormattedYValue())).append("\n")
               .append(String.format("Z: %s", decimalFormat.format(seriesInfo.zValue)));

        setText(builder.toString());
        setSeriesColor(seriesInfo.seriesColor);

        return true;
    }
}
