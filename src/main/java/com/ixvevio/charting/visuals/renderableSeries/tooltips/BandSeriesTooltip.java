/*
 * Formats one tooltip for a band series as an optional series name line followed by the two band
 * values, larger first, colored through a pluggable selector. Two stock selectors pick either the
 * Y or the Y1 series color, so two of these views can share one BandSeriesInfo and differ only in
 * color.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.BandSeriesInfo;
import com.ixvevio.core.utility.ComparableUtil;

/**
 * Provides a tooltip for a single band series, showing the greater of its Y and Y1 values first
 *
 */
public class BandSeriesTooltip extends SeriesTooltipBase<BandSeriesInfo>
{
    public static final BandSeriesColorSelector Y_SERIES_COLOR_SELECTOR = new BandSeriesColorSelector()
    {
        @Override
        public int selectColorFrom(BandSeriesInfo seriesInfo)
        {
            return seriesInfo.seriesColor;
        }
    };
    public static final BandSeriesColorSelector Y1_SERIES_COLOR_SELECTOR = new BandSeriesColorSelector()
    {
        @Override
        public int selectColorFrom(BandSeriesInfo seriesInfo)
        {
            return seriesInfo.y1SeriesColor;
        }
    };

    /**
     * Fixed at construction; decides the color handed to setSeriesColor on every update.
     */
    private final BandSeriesColorSelector colorSelector;

    public BandSeriesTooltip(Context context, BandSeriesInfo seriesInfo, BandSeriesColorSelector colorSelector)
    {
        super(context, seriesInfo);
        this.colorSelector = colorSelector;
    }

    /**
     * Defaults to the Y series color.
     */
    public BandSeriesTooltip(Context context, BandSeriesInfo seriesInfo)
    {
        this(context, seriesInfo, Y_SERIES_COLOR_SELECTOR);
    }

    @Override
    protected boolean internalUpdate(BandSeriesInfo seriesInfo)
    {
        final StringBuilder builder = new StringBuilder();
        if(seriesInfo.seriesName != null)
        {
            builder.append(seriesInfo.seriesName).append("\n");
        }

        final String upper, lower;
        // Ties go to Y, so equal values list Y on the upper line; for example, y 3 and y1 5 put
        // the Y1 text first and the Y text second.
        if (ComparableUtil.compare(seriesInfo.yValue, seriesInfo.y1Value) >= 0)
        {
            upper = seriesInfo.getFormattedYValue();
            lower = seriesInfo.getFormattedY1Value();
        }
        else
        {
            upper = seriesInfo.getFormattedY1Value();
            lower = seriesInfo.getFormattedYValue();
        }

        builder.append(upper).append("\n").append(lower);

        setText(builder.toString());
        setSeriesColor(colorSelector.selectColorFrom(seriesInfo));

        // Returning true makes the base class request layout and redraw after every update.
        return true;
    }

    public interface BandSeriesColorSelector
    {
        int selectColorFrom(BandSeriesInfo seriesInfo);
    }
}
