/*
 * Plots a scrolling trend line of single float values kept in the ring mViewWindow, one slot per x
 * step, over a grey dashed line at mid height. addEntry writes at mWindowPos and wraps to slot 0.
 * draw clears the offscreen bitmap, and setupPath joins slots 0 to mWindowPos-1. setupCubicPath
 * draws a smoothed curve through all slots instead. After a draw, getPathLength and getPathCoordi
 * measure mPath, and getPathCoordi also extends mDrawPath, which reset restarts at slot 0.
 */
package com.dalnevel.chart.v2.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;

import com.dalnevel.chart.Entry;
import com.dalnevel.chart.v2.Positioner;

import java.util.ArrayList;
import java.util.Arrays;

public class TrendRenderer extends Renderer {
	
	protected Path mPath = new Path();
	protected Positioner mPositioner = new Positioner();
	protected Paint mLinePaint = new Paint();
	protected Paint mDashPaint = new Paint();
	protected ArrayList<Entry> mEntries = new ArrayList<Entry>();
	/**
	 * 100 slots until the positioner constructor or setPositioner sizes it to the positioner's
	 * maximum X, the bound that addEntry writes by.
	 */
	protected float[] mViewWindow = new float[100];
	protected float[] mCubicWindow = new float[100];
	protected int mWindowPos = 0;
	/**
	 * Collects the points that getPathCoordi returns; reset moves its start to slot 0.
	 */
	protected Path mDrawPath = new Path();

	public TrendRenderer() {
		super();

		// memset _________________________________________
		Arrays.fill(mViewWindow, 0);

		// Paint __________________________________________
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(Color.rgb(236, 28, 36));
		mLinePaint.setStrokeWidth(3);
		mLinePaint.setStyle(Style.STROKE);

		PathEffect effect = new CornerPathEffect(20);
		mLinePaint.setPathEffect(effect);
		
		// Copying the line paint keeps its width, anti-alias and stroke style; the dash effect
		// then replaces the corner effect.
		mDashPaint =  new Paint(mLinePaint);
		mDashPaint.setColor(Color.rgb(220, 221, 223));
		// Dashes of 10 px drawn and 5 px skipped.
		PathEffect effect_dash = new DashPathEffect(new float [] {10,5}, 0);
		mDashPaint.setPathEffect(effect_dash);
			
	}

	public TrendRenderer(Positioner posisioner) {
		super();
		mPositioner = posisioner;

		// memset _________________________________________
		mViewWindow = new float[mPositioner.getMaximumX()];
		// Unwritten slots sit at mid height, on the dashed baseline.
		Arrays.fill(mViewWindow, mPositioner.getMaximumY()/2);

		// Paint __________________________________________
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(Color.rgb(236, 28, 36));
		mLinePaint.setStrokeWidth(5);
		mLinePaint.setStyle(Style.STROKE);
		
		PathEffect effect = new CornerPathEffect(20);
		mLinePaint.setPathEffect(effect);

		mDashPaint =  new Paint(mLinePaint);
		mDashPaint.setColor(Color.rgb(220, 221, 223));
		PathEffect effect_dash = new DashPathEffect(new float [] {10,5}, 0);
		mDashPaint.setPathEffect(effect_dash);
	}
	

	public void setPositioner(Positioner positioner) {
		mPositioner = positioner;
		// memset _________________________________________
		mViewWindow = new float[mPositioner.getMaximumX()];
		// Writing restarts at slot 0 in the resized ring.
		mWindowPos = 0;
		Arrays.fill(mViewWindow, mPositioner.getMaximumY() / 2);
	}

	/**
	 * Example with maximum X 100: once mWindowPos reaches 100, the next value goes to slot 0 and
	 * mWindowPos becomes 1.
	 */
	public void addEntry(float pos) {
		if (mWindowPos < mPositioner.getMaximumX()) {
			mViewWindow[mWindowPos++] = pos;
		} else {
			mWindowPos = 0;
			mViewWindow[mWindowPos++] = pos;
		}
	}

	public void reset() {
		mWindowPos = 0;
		Arrays.fill(mViewWindow, mPositioner.getMaximumY() / 2);	
		
		mDrawPath.reset();
		mDrawPath.moveTo(mPositioner.getXposition(0),
						mPositioner.getYposition(mViewWindow[0]) );
	}

	/**
	 * Curve through every ring slot with tension 0.2, using the slot index as x. Inside the loop
	 * next is the following slot, so betaX is 0.4; for i = 5 the control x values are 4.4 and 4.6.
	 * Needs at least two slots.
	 */
	protected void setupCubicPath(int currentPos) {

		float smoothness = 0.2f;

		int ptPreviousPrevious, ptPrevious, ptCurrent, ptNext;
		float lambdaX = 0.0f, lambdaY = 0.0f, betaX = 0.0f, betaY = 0.0f;

		mPath.reset();
		mPath.moveTo(mPositioner.getXposition(0),
				mPositioner.getYposition(mViewWindow[0]));

		// The first segment starts and ends at slot 0, so it adds no visible length.
		lambdaX = (0 - 0) * smoothness; // 0 : prev, 0: current, 1: next
		lambdaY = (mViewWindow[0] - mViewWindow[0]) * smoothness; // 0 : prev, 0: current, 1:
																// next
		betaX = (1 - 0) * smoothness;
		betaY = (mViewWindow[1] - mViewWindow[0]) * smoothness;
		mPath.cubicTo(mPositioner.getXposition(0 + lambdaX), mPositioner
				.getYposition(mViewWindow[0] + lambdaY), mPositioner
				.getXposition(0 - betaX), mPositioner.getYposition(mViewWindow[0]
				- betaY), mPositioner.getXposition(0), mPositioner
				.getYposition(mViewWindow[0]));

		for (int i = 1; i < mViewWindow.length - 1; i++) {
			int previousIndex = (i == 1) ? 0 : i - 2;
			int prev = i - 1;
			int current = i;
			int next = i + 1;

			ptPreviousPrevious = previousIndex;
			ptPrevious = prev;
			ptCurrent = current;
			ptNext = next;

			lambdaX = (ptCurrent - ptPreviousPrevious) * smoothness; 
			lambdaY = (mViewWindow[current] - mViewWindow[previousIndex]) * smoothness; 
			betaX = (ptNext - ptPrevious) * smoothness; 
			betaY = (mViewWindow[next] - mViewWindow[prev]) * smoothness; 

			mPath.cubicTo(mPositioner.getXposition(ptPrevious + lambdaX),
					mPositioner.getYposition(mViewWindow[prev]
							+ lambdaY), mPositioner.getXposition(ptCurrent
							- betaX), mPositioner
							.getYposition(mViewWindow[current]
									- betaY), mPositioner
							.getXposition(ptCurrent), mPositioner
							.getYposition(mViewWindow[current]));
		}

		int index = 0;

		// For a ring of 100 slots the last segment uses slots 97, 98 and 99 with next equal to
		// current, so lambdaX is 0.4, betaX is 0.2, and the controls sit at x 98.4 and 98.8.
		if (mViewWindow.length >= 3) {
			index = mViewWindow.length - 3;
		} else {
			index = mViewWindow.length - 2;
		}

		ptPreviousPrevious = index;
		ptPrevious = mViewWindow.length - 2;
		ptCurrent = mViewWindow.length - 1;
		ptNext = ptCurrent;

		lambdaX = (ptCurrent - ptPreviousPrevious) * smoothness;
		lambdaY = (mViewWindow[ptCurrent] - mViewWindow[ptPreviousPrevious])
				* smoothness;
		betaX = (ptNext - ptPrevious) * smoothness;
		betaY = (mViewWindow[ptNext] - mViewWindow[ptPrevious])
				* smoothness;
		mPath.cubicTo(mPositioner.getXposition(ptPrevious + lambdaX), mPositioner
				.getYposition(mViewWindow[ptPrevious] + lambdaY),
				mPositioner.getXposition(ptCurrent - betaX), mPositioner
						.getYposition(mViewWindow[ptCurrent] - betaY),
				mPositioner.getXposition(ptCurrent), mPositioner
						.getYposition(mViewWindow[ptCurrent]));

		if (getCanvas() != null) {
			// The baseline runs from x 0 to the x of slot mViewWindow.length at mid height and is
			// drawn first, so the curve lies on top.
			getCanvas().drawLine(mPositioner.getXposition(0), mPositioner.getYposition(mPositioner.getMaximumY()/2), mPositioner.getXposition(mViewWindow.length), mPositioner.getYposition(mPositioner.getMaximumY()/2), mDashPaint);
			getCanvas().drawPath(mPath, mLinePaint);
		}

	}

	/**
	 * Nothing here clears the bitmap, so draw clears it first.
	 */
	protected void setupPath(int currentPos) {
		mPath.reset();
		mPath.moveTo(mPositioner.getXposition(0),
				mPositioner.getYposition(mViewWindow[0]));
		// Only written slots are drawn. Example: mWindowPos 30 gives 30 lineTo calls, the first
		// repeating the moveTo point; after a wrap, older slots past mWindowPos are not shown.
		for (int i = 0; i < mWindowPos; i++) {
			mPath.lineTo(mPositioner.getXposition(i),
					mPositioner.getYposition(mViewWindow[i]));
		}

		if (getCanvas() != null) {
			getCanvas().drawLine(mPositioner.getXposition(0), mPositioner.getYposition(mPositioner.getMaximumY()/2), mPositioner.getXposition(mViewWindow.length), mPositioner.getYposition(mPositioner.getMaximumY()/2), mDashPaint);
			getCanvas().drawPath(mPath, mLinePaint);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (getBitmap() != null) {
			getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
			setupPath(0);
			canvas.drawBitmap(getBitmap(), 0, 0, null);
		}

	}
	
	/**
	 * Index of the slot the next addEntry writes.
	 */
	public int getPosition() {
		return mWindowPos;
	}
	
	/**
	 * Returns the point at distance len along mPath, in pixels; PathMeasure pins len to between 0
	 * and the path length. Only the construction of the measure holds the lock on mPath.
	 */
	public float[] getPathCoordi(float len) {
		PathMeasure pm ;
		
		synchronized (mPath) {
			pm = new PathMeasure(mPath, false);
		}
		
		float[] aCoordinates = new float[] { 0f, 0f };
        pm.getPosTan(len, aCoordinates, null);  

        // Each call extends mDrawPath to the point found, so calls with rising len trace the
        // curve.
        mDrawPath.lineTo(aCoordinates[0], aCoordinates[1]);
                
		return aCoordinates;
	}
	
	public float getPathLength() {
		PathMeasure pm ;
		
		synchronized (mPath) {
			pm = new PathMeasure(mPath, false);
		}
		// Length of the first contour, which covers all of mPath because each builder starts it
		// with a single moveTo.
		return pm.getLength();
	}
}
