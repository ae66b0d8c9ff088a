// Stand-in for the missing part of the com.ixvevio charting library: fluent builders for the font style, numeric axes, line and scatter series, point markers and modifier groups the app asks for.
package com.ixvevio.utils.builders;

import android.content.Context;
import android.graphics.Typeface;

import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.ModifierGroup;
import com.ixvevio.charting.modifiers.ZoomPanModifier;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.charting.visuals.pointmarkers.BasePointMarker;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.XyScatterRenderableSeries;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

import java.util.ArrayList;
import java.util.List;

public class IxveVioBuilder {
    private final Context context;

    public IxveVioBuilder(Context context) {
        this.context = context;
    }

    public FontStyleBuilder newFont() {
        return new FontStyleBuilder();
    }

    public NumericAxisBuilder newNumericAxis() {
        return new NumericAxisBuilder(new NumericAxis(context));
    }

    public FastLineRenderableSeriesBuilder newLineSeries() {
        return new FastLineRenderableSeriesBuilder();
    }

    public XyScatterRenderableSeriesBuilder newScatterSeries() {
        return new XyScatterRenderableSeriesBuilder();
    }

    public <T extends BasePointMarker> PointMarkerBuilder<T> newPointMarker(T pointMarker) {
        return new PointMarkerBuilder<T>(pointMarker);
    }

    public ModifierGroupBuilder newModifierGroup() {
        return new ModifierGroupBuilder();
    }

    public static class FontStyleBuilder {
        private Typeface typeface = Typeface.DEFAULT;
        private float textSize = 12f;

        public FontStyleBuilder withTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public FontStyleBuilder withTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public FontStyle build() {
            return new FontStyle(typeface, textSize, 0xFFFFFFFF);
        }
    }

    public static class NumericAxisBuilder {
        private final NumericAxis axis;

        NumericAxisBuilder(NumericAxis axis) {
            this.axis = axis;
        }

        public NumericAxisBuilder withAutoRangeMode(AutoRange autoRange) {
            axis.setAutoRange(autoRange);
            return this;
        }

        public NumericAxisBuilder withVisibleRange(IRange<Double> visibleRange) {
            axis.setVisibleRange(visibleRange);
            return this;
        }

        public NumericAxisBuilder withVisibleRangeLimit(IRange<Double> visibleRangeLimit) {
            axis.setVisibleRangeLimit(visibleRangeLimit);
            return this;
        }

        public NumericAxisBuilder withTextFormatting(String textFormatting) {
            axis.setTextFormatting(textFormatting);
            return this;
        }

        public NumericAxisBuilder withTickLabelStyle(FontStyle tickLabelStyle) {
            axis.setTickLabelStyle(tickLabelStyle);
            return this;
        }

        public NumericAxisBuilder withAxisTitleStyle(FontStyle titleStyle) {
            axis.setTitleStyle(titleStyle);
            return this;
        }

        public NumericAxisBuilder withDrawMinorTicks(boolean drawMinorTicks) {
            axis.setDrawMinorTicks(drawMinorTicks);
            return this;
        }

        public NumericAxisBuilder withDrawMajorTicks(boolean drawMajorTicks) {
            axis.setDrawMajorTicks(drawMajorTicks);
            return this;
        }

        public NumericAxisBuilder withDrawLabels(boolean drawLabels) {
            axis.setDrawLabels(drawLabels);
            return this;
        }

        public NumericAxis build() {
            return axis;
        }
    }

    public static class FastLineRenderableSeriesBuilder {
        private final FastLineRenderableSeries<?, ?> series = new FastLineRenderableSeries();

        public FastLineRenderableSeriesBuilder withStrokeStyle(int color, float thickness) {
            series.setStrokeStyle(new PenStyle(color, true, thickness));
            return this;
        }

        public FastLineRenderableSeriesBuilder withDataSeries(IDataSeries dataSeries) {
            series.setDataSeries(dataSeries);
            return this;
        }

        public FastLineRenderableSeries build() {
            return series;
        }
    }

    public static class XyScatterRenderableSeriesBuilder {
        private final XyScatterRenderableSeries<?, ?> series = new XyScatterRenderableSeries();

        public XyScatterRenderableSeriesBuilder withPointMarker(IPointMarker pointMarker) {
            series.setPointMarker(pointMarker);
            return this;
        }

        public XyScatterRenderableSeriesBuilder withDataSeries(IDataSeries dataSeries) {
            series.setDataSeries(dataSeries);
            return this;
        }

        public XyScatterRenderableSeries build() {
            return series;
        }
    }

    public static class PointMarkerBuilder<T extends BasePointMarker> {
        private final T pointMarker;

        PointMarkerBuilder(T pointMarker) {
            this.pointMarker = pointMarker;
        }

        public PointMarkerBuilder<T> withSize(int width, int height) {
            pointMarker.setSize(width, height);
            return this;
        }

        public PointMarkerBuilder<T> withStroke(int color, float thickness) {
            pointMarker.setStrokeStyle(new PenStyle(color, true, thickness));
            return this;
        }

        public PointMarkerBuilder<T> withFill(int color) {
            pointMarker.setFillStyle(new SolidBrushStyle(color));
            return this;
        }

        public T build() {
            return pointMarker;
        }
    }

    public static class ModifierGroupBuilder {
        private final List<IChartModifier> modifiers = new ArrayList<IChartModifier>();

        public ZoomPanModifierBuilder withZoomPanModifier() {
            return new ZoomPanModifierBuilder(this);
        }

        public ModifierGroup build() {
            return new ModifierGroup(modifiers.toArray(new IChartModifier[modifiers.size()]));
        }
    }

    public static class ZoomPanModifierBuilder {
        private final ModifierGroupBuilder group;
        private final ZoomPanModifier modifier = new ZoomPanModifier();

        ZoomPanModifierBuilder(ModifierGroupBuilder group) {
            this.group = group;
        }

        public ZoomPanModifierBuilder withXyDirection(XyDirection xyDirection) {
            modifier.setXyDirection(xyDirection);
            return this;
        }

        public ZoomPanModifierBuilder withReceiveHandledEvents(boolean receiveHandledEvents) {
            modifier.setReceiveHandledEvents(receiveHandledEvents);
            return this;
        }

        public ZoomPanModifierBuilder withZoomExtentsY(boolean zoomExtentsY) {
            modifier.setZoomExtentsY(zoomExtentsY);
            return this;
        }

        public ModifierGroupBuilder build() {
            group.modifiers.add(modifier);
            return group;
        }
    }
}
