/*
 * Sets up ECG charting surfaces and the series drawn on them. initChartMode clears a surface and
 * installs fixed x and y axes plus an x-only zoom/pan modifier group. addFastLineSeries and
 * addScatterSeries attach a data series as a red line or as red triangle markers. The two nested
 * modifiers switch tick spacing between fixed and automatic as the visible x span crosses 5.1
 * units. Every chart object comes from one static builder.
 */
package com.dalnevel.refitcardsenior.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.modifiers.PinchZoomModifier;
import com.ixvevio.charting.modifiers.ZoomExtentsModifier;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.charting.visuals.pointmarkers.TrianglePointMarker;
import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.utility.ColorUtil;
import com.ixvevio.utils.builders.IxveVioBuilder;
import com.dalnevel.refitcardsenior.IxveVioApp;
import com.dalnevel.uitools.StaticTypeface;

/**
 * Static chart helpers that all share one IxveVioBuilder, created from the IxveVioApp instance
 * when the class loads.
 */
public class ECGChartFactory {
	public static final String xAxisId = "XAXIS";
	public static final String yAxisId = "YAXIS";

	public static final String[] U6_CH_TITLE =
			{
					"LEAD-1", "LEAD-2", "LEAD-3", "aVR", "aVL", "aVF"
			};

	/**
	 * Created when the class first loads, so IxveVioApp.getInstance() must already return the
	 * application by then.
	 */
	private static final IxveVioBuilder ixveVioBuilder = new IxveVioBuilder(IxveVioApp.getInstance());

	public static void initChartMode(final Context context, final IxveVioSurface surface) {
		// The whole reset runs inside UpdateSuspender.using, so the surface redraws once at the
		// end instead of showing a chart with no axes in between.
		UpdateSuspender.using(surface,
			new Runnable() {
				@Override
				public void run() {
					// Removing the old axes, modifiers, touch listener and annotations first keeps
					// repeated calls from stacking duplicates on the same surface.
					surface.getXAxes().clear();
					surface.getYAxes().clear();
					surface.getChartModifiers().clear();
					surface.setOnTouchListener(null);
					surface.getAnnotations().clear();
					surface.getAnnotationSurface().clear();

					FontStyle arialStyle = ixveVioBuilder.newFont()
									.withTypeface(StaticTypeface.getInstance().getFont(1))
									.withTextSize(15f)
									.build();

					// Visible range limit 0–30 stops panning past 30 on x, and "#.###s" prints up
					// to three decimals followed by "s". The builder's 0–4.9 visible range is
					// replaced by 0–5 below.
					final NumericAxis xAxis = ixveVioBuilder.newNumericAxis()
													.withAutoRangeMode(AutoRange.Never)
													.withVisibleRange(new DoubleRange(0d, 4.9d))
													.withVisibleRangeLimit(new DoubleRange(0d, 30d))
													.withTextFormatting("#.###s")
													.withTickLabelStyle(arialStyle)
													.withDrawMinorTicks(false)
													.withDrawMajorTicks(false)
													.build();

					final NumericAxis yAxis = ixveVioBuilder.newNumericAxis()
								.withTickLabelStyle(arialStyle)
								.withDrawMinorTicks(false)
								.withDrawMajorTicks(false)
								.withDrawLabels(false)
								.withAxisTitleStyle(arialStyle)
								.build();
					// Manual ticks: a 5-wide x range with major 0.2 and minor 0.04 gives 25 major
					// divisions, each split into 5. The 2.5-high y range with major 0.5 and minor
					// 0.1 gives 5 major divisions, each split into 5.
					xAxis.setAutoTicks(false);
					xAxis.setMajorDelta(0.2);
					xAxis.setMinorDelta(0.04);
					xAxis.setVisibleRange(new DoubleRange(0d, 5d));
					yAxis.setAutoTicks(false);
					yAxis.setMajorDelta(0.5);
					yAxis.setMinorDelta(0.1);
					yAxis.setVisibleRange(new DoubleRange(0d, 2.5d));
					// The y range stays at 0–2.5 however the data changes.
					yAxis.setAutoRange(AutoRange.Never);
					surface.getXAxes().add(xAxis);
					surface.getYAxes().add(yAxis);

					// The inner build() finishes the zoom/pan modifier and the outer one builds
					// the group. Zooming and panning act on x only, and zoom-extents leaves y
					// untouched.
					surface.getChartModifiers()
							.add(ixveVioBuilder.newModifierGroup()
									.withZoomPanModifier()
									.withXyDirection(XyDirection.XDirection)
									.withReceiveHandledEvents(true)
									.withZoomExtentsY(false)
									.build()
									.build());
				}
			}
		);
	}

	public static void addFastLineSeries(IxveVioSurface surface, IDataSeries dataSeries) {
		// Lets x values be appended out of order.
		dataSeries.setAcceptsUnsortedData(true);

		// Opaque red (236, 28, 36) line, 1.5 wide.
		FastLineRenderableSeries lineSeries = ixveVioBuilder.newLineSeries()
				.withStrokeStyle(ColorUtil.rgb(236, 28, 36), 1.5f)
				.withDataSeries(dataSeries)
				.build();

		surface.getRenderableSeries().add(lineSeries);
	}

	public static void addScatterSeries(IxveVioSurface surface, IDataSeries dataSeries) {
		dataSeries.setAcceptsUnsortedData(true);

		// 10×10 triangles whose stroke and fill use the same opaque red as the line series.
		TrianglePointMarker pointMarker = ixveVioBuilder.newPointMarker(new TrianglePointMarker())
				.withSize(10, 10)
				.withStroke(ColorUtil.argb(255, 236, 28, 36), 1f)
				.withFill(ColorUtil.argb(255, 236, 28, 36))
				.build();

		IRenderableSeries scatterSeries = ixveVioBuilder.newScatterSeries()
				.withPointMarker(pointMarker)
				.withDataSeries(dataSeries)
				.build();

		surface.getRenderableSeries().add(scatterSeries);
	}

	/**
	 * Pinch zoom that switches tick mode when the x span crosses 5.1. Entering the span (≤ 5.1)
	 * fixes ticks at x 1.0/0.2 and y 2.5/0.5; leaving it turns only x auto ticks back on.
	 * isMaxZoom makes each switch happen once per crossing. For example, starting at the initial
	 * span of 5, the first pinch sets the fixed ticks.
	 */
	public static class NotifyPinchZoomModifier extends PinchZoomModifier {
		private IxveVioSurface ixveVio = null;
		private boolean isMaxZoom = false;
		
		public NotifyPinchZoomModifier(IxveVioSurface ixvevio) {
			ixveVio = ixvevio;
		}
	
		@Override
		protected void performZoom(PointF startPoint, double scaleFactor, double dxV) {
			// Expects at least one axis on each side, both NumericAxis, as initChartMode installs.
			NumericAxis XAxis = (NumericAxis)ixveVio.getXAxes().get(0);
			NumericAxis YAxis = (NumericAxis)ixveVio.getYAxes().get(0);
			// The span is read before super.performZoom applies this step, so the tick mode
			// follows the range left by the previous step.
			double axisMin = XAxis.getVisibleRange().getMinAsDouble();
			double axisMax = XAxis.getVisibleRange().getMaxAsDouble();
			double diffRange = axisMax - axisMin;

			if(isMaxZoom) {
				if(diffRange > 5.1) {
					isMaxZoom = false;
					XAxis.setAutoTicks(true);
				}
			} else {
				if(diffRange <= 5.1) {
					isMaxZoom = true;
					XAxis.setAutoTicks(false);
					XAxis.setMajorDelta(1.0);
					XAxis.setMinorDelta(0.2);
					YAxis.setAutoTicks(false);
					YAxis.setMajorDelta(2.5);
					YAxis.setMinorDelta(0.5);
				}
			}
			super.performZoom(startPoint, scaleFactor, dxV);
		}
	}
	
	/**
	 * Double-tap zoom-extents that, when the x span is at most 5.1, turns x auto ticks back on
	 * before the base class rescales.
	 */
	public static class NotifyZoomExtentsModifier extends ZoomExtentsModifier {
		private IxveVioSurface ixveVio = null;
		
		public NotifyZoomExtentsModifier(IxveVioSurface ixvevio) {
			ixveVio = ixvevio;
		}
	
		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			
			NumericAxis XAxis = (NumericAxis) ixveVio.getXAxes().get(0);
			NumericAxis YAxis = (NumericAxis) ixveVio.getYAxes().get(0);
			double axisMin = XAxis.getVisibleRange().getMinAsDouble();
			double axisMax = XAxis.getVisibleRange().getMaxAsDouble();
			double diffRange = axisMax - axisMin;
			
			if(diffRange <= 5.1) {
				XAxis.setAutoTicks(true);
			}
			return super.onDoubleTap(ev);
		}
	}
}
