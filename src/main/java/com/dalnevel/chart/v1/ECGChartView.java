/*
 * Shows a single ECG trace in a ChartView subclass by wrapping one DrawSeriesECG: initVariable
 * creates and configures it, initChartCanvas sizes it to the chart area, and onDraw paints it into
 * the cached chart bitmap before copying that onto the view. Sample, refresh and scroll methods
 * forward to the series and call invalidate so onDraw runs again.
 */
package com.dalnevel.chart.v1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

public class ECGChartView extends ChartView {
	
	private DrawSeriesECG mECGSeries;
		
	public ECGChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initVariable() {
		super.initVariable();	
		// Created at zero size; initChartCanvas supplies the chart area's real size.
		mECGSeries = new DrawSeriesECG(0, 0);
		mECGSeries.setECGScale(0.2f);
		mECGSeries.setDirection(DrawSeriesECG.RIGHT);
		mECGSeries.setMarkerVisible(true);
		
		getManager().getGrid().setBkColor(Color.DKGRAY);
		getManager().getGrid().setLineColor(0xFFCCFF66);
		getManager().getGrid().setRound(true);
		getManager().getGrid().setAxisMode(2);
	}

	@Override
	protected void initChartCanvas() {
		super.initChartCanvas();
		mECGSeries.setSize(mChartArea.width(), mChartArea.height());
		// Recomputes pixel spacing for the new size.
		mECGSeries.updateDimensions();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The series draws in chart-area coordinates, so the bitmap is copied at the area's
		// top-left corner.
		if(mCachedChartCanvas !=null) {
			mECGSeries.draw(mCachedChartCanvas);
			mCachedCanvas.drawBitmap(mCachedChartBitmap, mChartArea.left, mChartArea.top, null);
		}
		
		if(mCachedBitmap != null) 
			canvas.drawBitmap(mCachedBitmap, 0, 0, null);
	}
	
	public void setCenter(int value) {
		mECGSeries.setCenter(value);
	}
	
	public int getCenter() {
		return (int)mECGSeries.getCenter();
	}
	
	public void addECG(double val) {
		mECGSeries.addValue(val, false);
		invalidate();
	}
	
	public void addECG(double val, boolean peak) {
		mECGSeries.addValue(val, peak);
		invalidate();
	}
	
	public DrawSeriesECG getSeries() {
		return mECGSeries;
	}
	
	public void chartRefresh() {
		mECGSeries.refresh();	
		invalidate();
	}

	@Override
	public void dragTo(float curX, float newX, boolean notify) {
		// The clamped position is stored in the manager as well as the series.
		getManager().mDataPosition = mECGSeries.dragTo(curX, newX, notify);

		invalidate();
	}

	@Override
	public void setPos(double position, boolean notify) {
		mECGSeries.setPos(position, notify);
		invalidate();
	}
}
