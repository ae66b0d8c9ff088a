/*
 * Holds named line series in a map and applies one shared SeriesOption to them. addSeries builds a
 * series sized to the option's chart area with its ranges and a colour, and setOption pushes a new
 * option to every existing series and recomputes their dimensions. Values, drawing, dragging and
 * positioning are forwarded by name or to all series, and the last scroll result is kept in
 * mDataPosition for getDataPostion.
 */
package com.dalnevel.chart.v1;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.HashMap;

public class SeriesManager {
	public static class SeriesOption  {
		/**
		 * The default rectangle has zero width and height, so series built before a real option is
		 * set start at zero size.
		 */
		public RectF mChartArea	= new RectF(100,100,100,100);
		
		public int mRangeX  	= 200;
		public int mRangeY  	= 1024;
		public int mLineColor	= Color.RED;
		public int mDirection	= 0;
		
		public int mGridXterm = 5;
		public int mGridYterm = 5;
		
		public int mGridXUnit = 1;
		public int mGridYUnit = 1;
		
		public boolean mXlabelShow = true;
		public boolean mYlabelShow = true;
		
		public SeriesOption() {			
		}
		
		public SeriesOption(RectF area, int rangeX, int rangeY, int lineclr, int direction, int xTerm, int yTerm) {
			mChartArea = area;
			mRangeX = rangeX;
			mRangeY = rangeY;
			mLineColor = lineclr;
			mDirection = direction;
			mGridXterm = xTerm;
			mGridYterm = yTerm;
		}
		
	};
	
	private SeriesOption mOption							= new SeriesOption();
	private HashMap<String, DrawSeries> mSeries				= new HashMap<String, DrawSeries>();
	protected int mDataPosition								= 0;
	
	public void setOption(SeriesOption opt) {
		mOption = opt;
		for(final String name : mSeries.keySet()) {
			// Size and ranges must be set before updateDimensions, which derives pixel spacing
			// from them.
			mSeries.get(name).setSize(mOption.mChartArea.width(), mOption.mChartArea.height());
			mSeries.get(name).setRangeMax(mOption.mRangeX, mOption.mRangeY); 
			mSeries.get(name).setDirection(mOption.mDirection); 
			mSeries.get(name).updateDimensions();
		}
	}
	
	public SeriesOption getOption() {
		return mOption;
	}
	
	/**
	 * An existing name is replaced by the new series, discarding the old one's data.
	 */
	public DrawSeries addSeries(String name) {
		DrawSeries series = new DrawSeries(mOption.mChartArea.width(), mOption.mChartArea.height());
		series.setRangeMax(mOption.mRangeX, mOption.mRangeY); 
		series.setLineColor(mOption.mLineColor);
		mSeries.put(name, series);
			
		return mSeries.get(name);
	}
	
	public DrawSeries addSeries(String name, int lineclr) {
		DrawSeries series = new DrawSeries(mOption.mChartArea.width(), mOption.mChartArea.height());
		series.setRangeMax(mOption.mRangeX, mOption.mRangeY); 
		series.setLineColor(lineclr);
		mSeries.put(name, series);
			
		return mSeries.get(name);
	}
	
	/**
	 * Returns null for an unknown name.
	 */
	public DrawSeries getSeries(String name) {
		if(mSeries.containsKey(name)) {
			return mSeries.get(name);
		}else {
			return null;
		}
			
	}
	
	public int getSize() {
		return mSeries.size();
	}
	
	/**
	 * Values for unknown names are ignored.
	 */
	public void addValue(String name, double val) {
		if(mSeries.containsKey(name)) {
			mSeries.get(name).addValue(val);
		}
	}
	
	public boolean removeSeries(String name) {
		boolean bRemoved = false;
		
		if(mSeries.containsKey(name)) {
			mSeries.remove(name);
			bRemoved = true;
		}
		
		return bRemoved;
	}
	
	public void drawSeries(Canvas canvas) {
		 for(final String name : mSeries.keySet()) {
			 mSeries.get(name).draw(canvas);
		 }
	}
	
	public void dragSeries(float curX, float newX, boolean notify) {
		
		synchronized(mSeries ) {
			for(final String name : mSeries.keySet()) {
				 // Each series overwrites mDataPosition, so it keeps the result of whichever
				 // series the HashMap yields last, an order HashMap leaves unspecified.
				 mDataPosition = mSeries.get(name).dragTo(curX, newX, notify);	
			 }
		}
		
	}

	public void setPosSeries(double position, boolean notify) {

		synchronized(mSeries ) {
			for(final String name : mSeries.keySet()) {
				mDataPosition = mSeries.get(name).setPos(position, notify);
			}
		}

	}

	public int getDataPostion() {
		return mDataPosition;
	}
}
