/*
 * Plots a stream of float samples as a line chart on an offscreen bitmap. addEntry stores each
 * sample at the next index of mViewWindow, and mPositioner maps indices to X and values to Y. draw
 * clears the renderer's canvas, rebuilds mPath through setupPath when the sample count has
 * changed, strokes a dashed mid-height reference line and the path, then copies the bitmap onto
 * the given canvas. getPathLength and getPathCoordi measure the built path so callers can walk
 * along it, extending mDrawPath as they go, and reset clears the samples and restarts mDrawPath.
 */
package com.dalnevel.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;

import com.dalnevel.chart.Entry;
import com.dalnevel.chart.v2.Positioner;

import java.util.ArrayList;
import java.util.Arrays;

public class TrendRenderer extends Renderer {
	private final String TAG = TrendRenderer.class.getSimpleName();

	// for canvas
	protected Path mPath = new Path();
	protected Positioner mPositioner = new Positioner();

	protected Paint mLinePaint = new Paint();
	protected Paint mDashPaint = new Paint();

	protected ArrayList<Entry> mEntries = new ArrayList<Entry>();

	// for generating path
	protected float mViewWindow[] = new float[100];
	protected float mCubicWindow[] = new float[100];
	/**
	 * Count of samples stored so far, which is also the index the next addEntry writes; it never
	 * exceeds getMaximumX().
	 */
	protected int mWindowPos = 0;

	protected Path mDrawPath = new Path();
	
	/**
	 * Sample count when mPath was last built; -1 makes the next setupPath rebuild even when no
	 * samples are stored.
	 */
	private int mPreCount = -1;


	public TrendRenderer() {
		// With the default Positioner the window keeps 100 slots at 0, while the other constructor
		// sizes and centres it from the positioner.
		Arrays.fill(mViewWindow, 0.0f);

		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(0xffec1c24);
		mLinePaint.setStrokeWidth(3);
		mLinePaint.setStyle(Paint.Style.STROKE);

		// CornerPathEffect(20) rounds each corner of the straight-segment path with a 20-pixel
		// radius, which softens the joins between samples.
		PathEffect effect = new CornerPathEffect(20);
		mLinePaint.setPathEffect(effect);

		// The dash paint copies the stroke style, width and corner effect, then takes a grey
		// colour and a 10-on, 5-off dash.
		mDashPaint = new Paint(mLinePaint);
		mDashPaint.setColor(0xffdcdddf);
		
		PathEffect dashP = new DashPathEffect(new float[] { 10, 5 }, 0);
		mDashPaint.setPathEffect(dashP);
	}

	public TrendRenderer(Positioner posisioner) {
		mPositioner = posisioner;

		mViewWindow = new float[mPositioner.getMaximumX()];
		// Fills every slot with half of getMaximumY(), so unwritten positions lie on the reference
		// line.
		Arrays.fill(mViewWindow, (float) (mPositioner.getMaximumY() / 2));

		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(0xffec1c24);
		mLinePaint.setStrokeWidth(5);
		mLinePaint.setStyle(Paint.Style.STROKE);

		PathEffect effect = new CornerPathEffect(20);
		mLinePaint.setPathEffect(effect);

		mDashPaint = new Paint(mLinePaint);
		mDashPaint.setColor(0xffdcdddf);
		mDashPaint.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));
	}

	public void setPositioner(Positioner positioner) {
		mPositioner = positioner;

		// Replacing the window discards the stored samples, and the next addEntry writes at index
		// 0.
		mViewWindow = new float[mPositioner.getMaximumX()];
		Arrays.fill(mViewWindow, (float) (mPositioner.getMaximumY() / 2));
		mWindowPos = 0;
	}

	public void addEntry(float entry) {
		// append new entry to X axis
		if (mWindowPos < mPositioner.getMaximumX()) {
			mViewWindow[mWindowPos++] = entry;
		}
	}

	public void reset() {
		mWindowPos = 0;
		// Makes the next setupPath rebuild even if the sample count equals the count at the last
		// build.
		mPreCount = -1;
		Arrays.fill(mViewWindow, (float) (mPositioner.getMaximumY() / 2));

		mDrawPath.reset();
		// mDrawPath restarts at the first sample's point, so the lineTo calls in getPathCoordi
		// extend from there.
		mDrawPath.moveTo(mPositioner.getXposition(0.0f), mPositioner.getYposition(mViewWindow[0]));
	}

	// calculation for trend window array
	protected void setupCubicPath(int currentPos) {
		// Control points sit 0.2 of the neighbour differences away from each end. For i = 3 the
		// first control is at x = 2 + (3 - 1) * 0.2 = 2.4, y = v[2] + (v[3] - v[1]) * 0.2, and the
		// second is at x = 3 - (4 - 2) * 0.2 = 2.6, y = v[3] - (v[4] - v[2]) * 0.2.
		float intensity = 0.2f;
		int prevPrev = 0, prev = 0, cur = 0, next = 1;
		float prevDx = 0f, prevDy = 0f, curDx = 0f, curDy = 0f;

		mPath.reset();
		mPath.moveTo(mPositioner.getXposition(0.0f), mPositioner.getYposition(mViewWindow[0]));

		// first point
		prevDx = (cur - prev) * intensity;
		// All indices except next are 0 here, so this cubic starts and ends at sample 0. The whole
		// array is walked regardless of mWindowPos, and index 1 is read, so the window needs at
		// least two slots.
		prevDy = (mViewWindow[cur] - mViewWindow[prev]) * intensity;
		curDx = (next - cur) * intensity;
		curDy = (mViewWindow[next] - mViewWindow[cur]) * intensity;

		mPath.cubicTo(mPositioner.getXposition(prev + prevDx), mPositioner.getYposition(mViewWindow[prev] + prevDy),
				mPositioner.getXposition(cur - curDx), mPositioner.getYposition(mViewWindow[cur] - curDy),
				mPositioner.getXposition(cur), mPositioner.getYposition(mViewWindow[cur]));

		for (int i = 1; i < mViewWindow.length - 1; i++) {
			prevPrev = (i == 1) ? 0 : i - 2;
			prev = i - 1;
			cur = i;
			next = i + 1;
			prevDx = (cur - prevPrev) * intensity;
			prevDy = (mViewWindow[cur] - mViewWindow[prevPrev]) * intensity;
			curDx = (next - prev) * intensity;
			curDy = (mViewWindow[next] - mViewWindow[prev]) * intensity;

			mPath.cubicTo(mPositioner.getXposition(prev + prevDx), mPositioner.getYposition(mViewWindow[prev] + prevDy),
					mPositioner.getXposition(cur - curDx), mPositioner.getYposition(mViewWindow[cur] - curDy),
					mPositioner.getXposition(cur), mPositioner.getYposition(mViewWindow[cur]));
		}
		// last point
		prevPrev = (mViewWindow.length >= 3) ? mViewWindow.length - 3
				: mViewWindow.length - 2;
		prev = mViewWindow.length - 2;
		cur = mViewWindow.length - 1;
		// next equals cur at the end, so the second control point uses the last slope v[cur] -
		// v[prev] instead of a centred difference.
		next = cur;
		prevDx = (cur - prevPrev) * intensity;
		prevDy = (mViewWindow[cur] - mViewWindow[prevPrev]) * intensity;
		curDx = (next - prev) * intensity;
		curDy = (mViewWindow[next] - mViewWindow[prev]) * intensity;
		mPath.cubicTo(mPositioner.getXposition(prev + prevDx), mPositioner.getYposition(mViewWindow[prev] + prevDy),
				mPositioner.getXposition(cur - curDx), mPositioner.getYposition(mViewWindow[cur] - curDy),
				mPositioner.getXposition(cur), mPositioner.getYposition(mViewWindow[cur]));

		// draw reference line
		if (getCanvas() != null) {
			getCanvas().drawLine(mPositioner.getXposition(0.0f), mPositioner.getYposition(mPositioner.getMaximumY() / 2), 
								 mPositioner.getXposition(mViewWindow.length), mPositioner.getYposition(mPositioner.getMaximumY() / 2), 
								 mDashPaint);

			// draw chart
			getCanvas().drawPath(mPath, mLinePaint);
		}
	}

	public void draw(Canvas canvas) {
		
		if ( getBitmap() == null) return;
		
		// CLEAR wipes the bitmap because the path and reference line are redrawn in full on every
		// frame.
		getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		setupPath();
		drawPath();
		
		canvas.drawBitmap(getBitmap(), 0, 0, null);		
	}

	public boolean setupPath() {
		// Returns true only when the path was rebuilt. With no samples the path is just a moveTo
		// to sample 0's point.
		boolean change = false;
		
		// rebuild the path only when new entries arrived
		if ( mPreCount != mWindowPos ) {
			mPreCount = mWindowPos;
			change = true;
			
			mPath.reset();
	        mPath.moveTo( mPositioner.getXposition(0.0f), mPositioner.getYposition( mViewWindow[0]) );

	        // Adds straight segments through each stored sample, with the first lineTo repeating
	        // the moveTo point; mLinePaint's corner effect does the smoothing.
	        for ( int i = 0; i < mWindowPos; i++ ) {    	
	        	float x = mPositioner.getXposition( (float)i );
	        	mPath.lineTo(x, mPositioner.getYposition( mViewWindow[i]) );
	        }  		
		}
        
		return change;
	}
	
	private void drawPath() {

		if (getCanvas() != null) {
			getCanvas().drawLine(mPositioner.getXposition(0.0f),
					mPositioner.getYposition(mPositioner.getMaximumY() / 2),
					mPositioner.getXposition(mViewWindow.length),
					mPositioner.getYposition(mPositioner.getMaximumY() / 2),
					mDashPaint);

			// draw chart
			getCanvas().drawPath(mPath, mLinePaint);
		}
	}
	
	public int getPosition() {
		return mWindowPos;
	}

    public float [] getPathCoordi(float position)
    {
		PathMeasure pm;
		synchronized (mPath){
			// Measures mPath as setupPath last built it; forceClosed false keeps a closing segment
			// out of the length.
			pm = new PathMeasure( mPath, false );
		}
    	float aCoordinates[] = {0f, 0f};	    	
    	// The distance is clamped to the path length, and each call also appends the point found
    	// to mDrawPath.
    	pm.getPosTan(position, aCoordinates, null);		
    	
    	mDrawPath.lineTo(aCoordinates[0], aCoordinates[1]);	    	
    	return aCoordinates;
    }
    
    public float getPathLength()
    {
		PathMeasure pm;
		synchronized (mPath){
			pm = new PathMeasure( mPath, false );
		}
		return pm.getLength();
    }

}
