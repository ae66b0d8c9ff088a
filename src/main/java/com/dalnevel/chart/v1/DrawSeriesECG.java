/*
 * Keeps an ECG sample stream and turns it into an Android Path, plus label and peak markers, for
 * one chart area. addValue appends each sample and peak flag to growing lists and also writes them
 * into a fixed-size wrap-around window; updateDimensions then sets dataPosition back to the list
 * size and recomputes the per-sample pixel spacing. draw calls setupPath, which rebuilds the path
 * from the window or from the lists depending on direction and window mode, then strokes it and,
 * if enabled, the markers collected during that rebuild. dragTo and setPos move dataPosition so
 * setupPath shows an earlier stretch of the lists, until the next addValue or resetData resets it.
 */
package com.dalnevel.chart.v1;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import java.util.ArrayList;
import java.util.Arrays;

public class DrawSeriesECG 
{
	private final int COLOR_SKIN 		  = 0xFF93D2C1;
	private final int LIGHT_GRAY		  = 0xE6A0A0A0;
	/**
	 * Converts sample indices to whole seconds for labels, and places a time label every 200
	 * samples.
	 */
	private final int SAMPLING_RATE		  = 200;
	private final double BASELINE_RATE	  = 0.3;
	protected int DISPLAY_DATA_NUM		  = 100;
	/**
	 * Sample value drawn at 70% of the drawing height; also stands in for the first 10 samples and
	 * refills the window on reset.
	 */
	protected double ECG_CENTER			  = 350;
	protected int resolutionX 						= 1;
	
	/**
	 * Number of sample columns across the width and the length of both window arrays.
	 */
	protected int gRangemaxX = DISPLAY_DATA_NUM;
	protected int gRangemaxY = DISPLAY_DATA_NUM;
	/**
	 * Copied from gData.size() by updateDimensions; setupPath keeps the previous path until it
	 * reaches 3.
	 */
	protected int dataPosition 						   = 0;
	public static final int LEFT 					= 0;
	public static final int RIGHT 					= 1;
	private int gLineColor							= COLOR_SKIN;
	private float gWidth, gHeight;
	private float mECGScale							= 0.1f;
	private float gIntervalX, gIntervalY;
	private int gDirection							= RIGHT;
	
	/**
	 * Wrap-around buffer of the last gRangemaxX samples; mWindowPos is the next slot addValue
	 * writes.
	 */
	private double[] mViewWindow					= null;
	private int mWindowPos							= 0;
	private boolean isWindowMode					= false;
	
	/**
	 * Peak flags parallel to mViewWindow, cleared all at once whenever writing wraps back to slot
	 * 0.
	 */
	private boolean[] mPeakWindow					= null;
	
	int mLastPosition								= 0;
	
	/**
	 * gData and mPeakData grow together without limit, so index i in both refers to the same
	 * sample.
	 */
	private ArrayList<Double> gData 				= new ArrayList<Double>();
	private ArrayList<Boolean> mPeakData 			= new ArrayList<Boolean>();
	
	private Paint gPaint;
    private Paint mMarkerPaint, mPeakPaint;
    private Path  gPath								= new Path();
    
    /**
     * The draw methods here read only label and position_x.
     */
    public class MarkerPosition {
		public String  label = "0";
		public float position_x = 0.0f;
		public float position_y = 0.0f;
    }        
    /**
     * Both marker lists are cleared and rebuilt on every setupPath pass.
     */
    private ArrayList<MarkerPosition>  mListMarkers = new ArrayList<MarkerPosition>();
    private ArrayList<MarkerPosition>  mPeakMarkers = new ArrayList<MarkerPosition>();
    private boolean mMarkerVisible					= false;
	
	public DrawSeriesECG(float wid, float hei) {
		gPaint = new Paint();
		gPaint.setAntiAlias(true);
		gPaint.setColor(gLineColor);
		gPaint.setStrokeWidth(2.0f);
		gPaint.setStyle(Paint.Style.STROKE);
		
		mMarkerPaint = new Paint();
		mMarkerPaint.setColor(0xFF9EA0A3);
		mMarkerPaint.setStrokeWidth(1.f);
		mMarkerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mMarkerPaint.setTextSize(30.f);
		mMarkerPaint.setTextAlign(Paint.Align.CENTER);
		
		mPeakPaint = new Paint(mMarkerPaint);
		mPeakPaint.setColor(0xFF955251);
		
		// Rounds the trace's corners with a 30 px radius, softening sharp spikes.
		PathEffect cornerPathEffect = new CornerPathEffect(30);
	    gPaint.setPathEffect(cornerPathEffect);
		
		// Sized from the default range of 100; setRangeMax replaces both arrays.
		mViewWindow = new double[gRangemaxX];
		mPeakWindow = new boolean[gRangemaxX];
		
		setSize(wid, hei);
	}	
	
	public void setDirection(int direction) {
		gDirection = direction;
	}
	
	public void setMarkerVisible(boolean visible) {
		mMarkerVisible = visible;
	}
	
	public void setECGScale(float ratio) {
		mECGScale = ratio;
	}
	
	public void setSize(float wid, float hei) {
		gWidth = wid;
		gHeight = hei;
	}
	
	/**
	 * Reallocating discards the window's contents; gIntervalX and gIntervalY only reflect the new
	 * ranges after the next updateDimensions.
	 */
	public void setRangeMax(int xR, int yR) {
		gRangemaxX = xR;
		gRangemaxY = yR;
		
		mViewWindow = new double[gRangemaxX];
		mPeakWindow = new boolean[gRangemaxX];
	}
	
	public void setLineColor(int clr) {
		gLineColor = clr;
		gPaint.setColor(gLineColor);
	}
	
	public int getLineColor() {
		return gLineColor;
	}
	
	public void setLineWidth(float size) {
		gPaint.setStrokeWidth(size);
	}
	
	public float getLineWidth() {
		return gPaint.getStrokeWidth();
	}
	
	public void setCenter(int value) {
		ECG_CENTER = value;
	}
	
	public double getCenter() {
		return ECG_CENTER;
	}
	
	/**
	 * With gRangemaxX 100, the 101st sample lands in slot 0 and mWindowPos becomes 1, while slots
	 * 1 to 99 keep the previous pass until overwritten.
	 */
	public synchronized void addValue(Double val, boolean peak) {
		
		// The first samples are replaced by the baseline
		if(dataPosition < 10) {
			val = ECG_CENTER;
			peak = false;
			gData.add(ECG_CENTER);
			mPeakData.add(false);
		}else {
			gData.add(val);
			mPeakData.add(peak);
		}
		
		if(mWindowPos < gRangemaxX) {
			// Only true is written here; a slot returns to false only through the wrap-time clear
			// or resetData.
			if(peak == true)
				mPeakWindow[mWindowPos] = peak;
			mViewWindow[mWindowPos++] = val;
		} else {
			mWindowPos = 0;
			Arrays.fill(mPeakWindow, false);
			
			mViewWindow[mWindowPos] = val;
			if(peak == true)
				mPeakWindow[mWindowPos] = peak;
			mWindowPos++;
		}
		updateDimensions();
		
	}
	
	/**
	 * Refilling the window with ECG_CENTER makes an emptied window draw as a flat baseline.
	 */
	public synchronized void resetData() {
		if (gData.size() > 0) {
			gData.clear();
			mPeakData.clear();
		}
	
		mWindowPos = 0;
		
		for(int i=0; i<gRangemaxX; i++) {	
			mViewWindow[i] = ECG_CENTER;
			mPeakWindow[i] = false;
		}
		
		updateDimensions();
	}
	
	public synchronized void draw(Canvas canvas) {
		setupPath();
		canvas.drawPath(gPath, gPaint);
		
		if(mMarkerVisible) {
			doDrawMarker(canvas); 
			doDrawPeakMarker(canvas);
		}
    }

    /**
     * Draws a downward triangle at the top edge for each peak, with x held 30 px inside both
     * edges; 3.464/2 is about the square root of 3, so the height of about 17.3 px makes the 20 px
     * wide triangle equilateral.
     */
    public void doDrawPeakMarker(Canvas canvas) {
        int nSize = mPeakMarkers.size();
        float x;
        Path path = new Path();
        int tline;
        tline = 10;
        
    	for (int i = 0; i < nSize; i++) {
    		x = mPeakMarkers.get(i).position_x;

    		if (x < 30.0f) {
    			x = 30.0f;
    		} else if (x > gWidth - 30.0f) {
    			x = gWidth - 30.0f;
    		}

    		/* ^ 방향 마커 */
    		path.reset();
    		path.moveTo(x-tline, 0.0f);
    		path.lineTo(x+tline, 0.0f);
    		path.lineTo(x, tline*3.464f/2+0.0f);
    		
    		canvas.drawPath(path, mPeakPaint);
   
    	}
    }        
    
    /**
     * Labels sit with their baseline at the bottom edge; the paint colour is switched for text,
     * then restored for the window-mode cursor, a 2 px bar at the next write column, redrawn once
     * per label.
     */
    public void doDrawMarker(Canvas canvas) {
        int nSize = mListMarkers.size();        
        float x;
        Path path = new Path();
        
    	for (int i = 0; i < nSize; i++) {
    		x = mListMarkers.get(i).position_x;

    		if (x < 30.0f) {
    			x = 30.0f;
    		} else if (x > gWidth - 30.0f) {
    			x = gWidth - 30.0f;
    		}
    		
    		mMarkerPaint.setColor(0xFF58585A);
    		canvas.drawText(mListMarkers.get(i).label, x, gHeight, mMarkerPaint);
    		
    		mMarkerPaint.setColor(0xFF9EA0A3);
    		if(isWindowMode)
    			canvas.drawRect(getXpos(mWindowPos) - 1, 0, getXpos(mWindowPos) + 1, gHeight * 0.9f , mMarkerPaint);

    	}
    }        
    
    public void setWindowMode(boolean mode) {
    	isWindowMode = mode;
    }
	
	public synchronized void setupPath() {
		if (dataPosition >= 3) {			
			gPath.reset();
			mListMarkers.clear();
			mPeakMarkers.clear();
			
			if(gDirection == LEFT) {
				if(isWindowMode) {
					// Window mode draws every column, filled or not, but adds markers only for
					// columns below mWindowPos, which were written in the current pass.
					gPath.moveTo(getXpos(0), getYpos(mViewWindow[0]));
					
					for(int ii=0; ii<gRangemaxX; ii++) {
						gPath.lineTo(getXpos(ii), getYpos(mViewWindow[ii]));
						
                		if (mWindowPos > ii) {

                			if(mPeakWindow[ii] == true) {
                				MarkerPosition mp = new MarkerPosition();
                				// Seconds are the column index plus whole pages elapsed times
                				// page length, divided by the sampling rate. For example, gRangemaxX
                				// 1000, dataPosition 2500 and ii 400 give (400 + 2000)/200 = 12 s.
                				mp.label = String.format("%ds", (int)((ii + gRangemaxX * ((dataPosition - 1)/gRangemaxX)) / SAMPLING_RATE));
                				mp.position_x = getXpos(ii);
                				mp.position_y = getYpos(mViewWindow[ii]);
                			
                				mPeakMarkers.add(mp);
                			}
                			
                	    	/* values/markers */ 
                			if (ii%SAMPLING_RATE == 0) {
                				MarkerPosition mp = new MarkerPosition();
                				mp.label = String.format("%ds", (int)((ii + gRangemaxX * ((dataPosition - 1)/gRangemaxX)) / SAMPLING_RATE));
                				mp.position_x = getXpos(ii);
                				mp.position_y = getYpos(mViewWindow[ii]);
                			
                				mListMarkers.add(mp);
                				
                				if (dataPosition % 1000 == 0) {
                					mLastPosition = mPeakMarkers.size();
                				}
                			}
                		}

					}
				}else {									
					// Draws only the samples of the current page. For example, gRangemaxX 200 and
					// dataPosition 450 give dataX 50 and firstIndex 400, so columns 0 to 49 show
					// samples 400 to 449. On an exact multiple such as 400, dataX is 200 and the
					// whole page from 200 is drawn.
					int dataX = Math.min(gRangemaxX, (dataPosition-1)%gRangemaxX + 1);	
					
					int firstIndex= gRangemaxX*((dataPosition-1)/gRangemaxX);
					gPath.moveTo(getXpos(0), getYpos(gData.get(firstIndex)));	
					
					// Peak and time markers use the absolute index xx, so labels give seconds
					// since the first sample.
					for(int ii=0, xx=firstIndex; ii<dataX ; ii++, xx++) {	
						gPath.lineTo(getXpos(ii), getYpos(gData.get(xx)));
						
						if (mPeakData.get(xx) == true) {
							MarkerPosition mp = new MarkerPosition();
							mp.label = String.format("");
							mp.position_x = getXpos(ii);
							mp.position_y = getYpos(mViewWindow[ii]);
		
							mPeakMarkers.add(mp);
						}
				    	/* values/markers */
						if (xx%SAMPLING_RATE == 0) {
							MarkerPosition mp = new MarkerPosition();
							mp.label = String.format("%ds", (int)(xx/SAMPLING_RATE));
							mp.position_x = getXpos(ii);
							mp.position_y = getYpos(mViewWindow[ii]);
		
							mListMarkers.add(mp);
						}
					}
					
	
				}
			}else {
				// Newest sample sits at the right edge. With gRangemaxX 200 and dataPosition 50,
				// dataX is 150 and firstIndex 0, so columns 150 to 199 show samples 0 to 49; with
				// 450, dataX is 0 and firstIndex 250.
				int dataX = Math.max(0, gRangemaxX - dataPosition);	
				int firstIndex= dataPosition-Math.min(gRangemaxX, dataPosition);
				
				gPath.moveTo(getXpos(dataX), getYpos(gData.get(firstIndex)));
					
				for(int ii=dataX+1, xx = firstIndex+1; ii<gRangemaxX; ii++, xx++) {
					gPath.lineTo(getXpos(ii), getYpos(gData.get(xx)));
					
					if (mPeakData.get(xx) == true) {
						MarkerPosition mp = new MarkerPosition();
						mp.label = String.format("");
						mp.position_x = getXpos(ii);
						mp.position_y = getYpos(mViewWindow[ii]);
	
						mPeakMarkers.add(mp);
					}
					
			    	/* values/markers */
					if (xx%SAMPLING_RATE == 0) {
						MarkerPosition mp = new MarkerPosition();
						mp.label = String.format("%ds", (int)(xx/SAMPLING_RATE));
						mp.position_x = getXpos(ii);
						mp.position_y = getYpos(mViewWindow[ii]);
	
						mListMarkers.add(mp);
					}
				}
			}
		}
	}
	
	public ArrayList<MarkerPosition> getMarkerPosition() {
		return mListMarkers;
	}
	
	/**
	 * Also undoes any dragTo or setPos offset; with width 800 and gRangemaxX 200, samples are 4 px
	 * apart.
	 */
	protected void updateDimensions() {
		dataPosition = gData.size();
		
		gIntervalX = (float)gWidth/(float)gRangemaxX;
		gIntervalY = (float)gHeight/(float)gRangemaxY;	
	}
	
	/*
	 * Map a sample index / sample value to a screen coordinate clamped to the chart area.
	 */
	private float getXpos(int pos) {
		float realPos = gIntervalX * pos;
		if(realPos > 0) {
			if(realPos > gWidth) {
				realPos = gWidth;
			}
		}else {
			realPos = 0;
		}
		
		return realPos;
	}
	
	/**
	 * With height 500 and scale 0.2, newHei is 450 and ratio about 2.2 px per unit, so ECG_CENTER
	 * plots at 315 and center + 100 at about 95; results are held to 0..450, keeping the bottom
	 * tenth for labels.
	 */
	private float getYpos(double pos) {
		float newHei = gHeight * 0.9f;
		float ratio = (float)(newHei/(1024.f * mECGScale));
		float realPos = (float)(newHei * 0.7) - (float)(ratio * (pos - ECG_CENTER));
		if(realPos > 0) {
			if(realPos > newHei) {
				realPos = newHei;
			}
		}else {
			realPos = 0;
		}
	
		return realPos;
	}

	/**
	 * A 40 px drag to the right moves 40 samples back, since resolutionX is 1; the result stays
	 * between gRangemaxX and the list size and is returned to the caller.
	 */
	public int dragTo(float curX, float newX, boolean notify) {
		// Scrolling only once a full screen of data is available
		if(dataPosition >= gRangemaxX) {
			dataPosition -= Math.round((newX - curX)/resolutionX);

			if (dataPosition  > gData.size()) {
				dataPosition = gData.size();
			} else if (dataPosition < gRangemaxX) {
				dataPosition = gRangemaxX;
			}
		}
		

		return dataPosition;
	}

	/**
	 * Only acts once a full screen of data exists; the position is truncated to int, and values
	 * above the list size become the list size.
	 */
	public void setPos(double position, boolean notify) {
		if (dataPosition >= gRangemaxX) {
			if (position > gData.size()) {
				dataPosition = gData.size();
			} else {
				dataPosition = (int)position;
			}
		}
	}
	
	/**
	 * Returns the list itself, so callers see later additions.
	 */
	public 	ArrayList<Double> getData() {
		return gData;
	}

	/**
	 * Clears only the drawn state; the data stays, and the next draw rebuilds path and markers
	 * once dataPosition is at least 3.
	 */
	public void refresh() {
		gPath.reset();
		mListMarkers.clear();
		mPeakMarkers.clear();
	}
}
