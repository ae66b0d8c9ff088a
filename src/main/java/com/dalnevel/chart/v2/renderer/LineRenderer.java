/*
 * Draws a line chart of Entry points into the offscreen bitmap held by Renderer, then copies that
 * bitmap onto the view canvas. Each point is kept in mEntries, and addEntry also writes its y into
 * the ring mViewWindow, whose size is the positioner's maximum X. draw clears the bitmap and calls
 * setupCubicPath with the maximum X, which hands lists of fewer than three entries to setupPath.
 * Positioner converts data x and y to pixels. Renderer.setSize must have made a bitmap first, or
 * draw does nothing.
 */
package com.dalnevel.chart.v2.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;

import com.dalnevel.chart.Entry;
import com.dalnevel.chart.v2.Positioner;

import java.util.ArrayList;
import java.util.Arrays;

public class LineRenderer extends Renderer {

	protected Path mPath = new Path();
	protected Positioner mPositioner = new Positioner();
	protected Paint mLinePaint = new Paint();
	protected ArrayList<Entry> mEntries = new ArrayList<Entry>();

	/**
	 * Ring of recent y values, one slot per x step; addEntry writes slot mWindowPos and starts
	 * again at 0 once the positioner's maximum X is reached.
	 */
	protected float[] mViewWindow = null;
	protected int mWindowPos = 0;
	/**
	 * Chooses in setupLeftMovingPath between tracing the whole ring and tracing only the newest
	 * page of entries.
	 */
	protected boolean isLeftWindowMode = false;

	public LineRenderer() {
		super();

		// Has a fixed 100 slots, matching no particular positioner until setPositioner resizes it.
		mViewWindow = new float[100];
		Arrays.fill(mViewWindow, 0);

		// Paint __________________________________________
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(Color.rgb(236, 28, 36));
		mLinePaint.setStrokeWidth(3);
		mLinePaint.setStyle(Style.STROKE);

		// Rounds each joint with a 50 px radius, so the straight segments built by the path
		// methods look smooth.
		PathEffect effect = new CornerPathEffect(50);
		mLinePaint.setPathEffect(effect);
	}

	public LineRenderer(Positioner posisioner) {
		super();
		mPositioner = posisioner;
		mViewWindow = new float[mPositioner.getMaximumX()];
		Arrays.fill(mViewWindow, 0);

		// Paint __________________________________________
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(Color.rgb(236, 28, 36));
		mLinePaint.setStrokeWidth(3);
		mLinePaint.setStyle(Style.STROKE);

		PathEffect effect = new CornerPathEffect(50);
		mLinePaint.setPathEffect(effect);
	}

	/**
	 * Rebuilds the ring at the new width with every slot at mid height; mWindowPos is kept, and if
	 * it lies past the new size the next addEntry wraps it to 0.
	 */
	public void setPositioner(Positioner positioner) {
		mPositioner = positioner;
		mViewWindow = new float[mPositioner.getMaximumX()];
		Arrays.fill(mViewWindow, mPositioner.getMaximumY() / 2);
	}

	protected void setupLeftMovingPath(int maximum, int currentPos) {
		if (mEntries.size() < 1)
			return;

		mPath.reset();
		if (isLeftWindowMode) {

			// Ring mode traces slots 0 to maximum-1, so maximum must not exceed the ring length.
			mPath.moveTo(mPositioner.getXposition(0),
					mPositioner.getYposition(mViewWindow[0]));

			for (int i = 0; i < maximum; i++) {
				mPath.lineTo(mPositioner.getXposition(i),
						mPositioner.getYposition(mViewWindow[i]));
				if (mWindowPos > i) {

				}
			}

			// A zero-width rectangle at the next write slot, from data y 1000 down to 0, which the
			// stroke paints as a vertical marker.
			mPath.addRect(mPositioner.getXposition(mWindowPos),
					mPositioner.getYposition(1000),
					mPositioner.getXposition(mWindowPos),
					mPositioner.getYposition(0),
					Path.Direction.CCW);
		} else {

			// Holds the last x drawn, so the end marker sits at the line's tip.
			int pathPos = 0;
			// Page mode draws only the newest, partly filled page. Example: maximum 100 and 250
			// entries give dataX 50 and dataPos 200, so entries 200..249 land at x 0..49. At an
			// exact multiple such as 200 entries, dataX is 100 and entries 100..199 are drawn.
			int dataX = Math.min(maximum, (mEntries.size() - 1) % maximum + 1);
			// Index of the first entry on the newest page.
			int dataPos = maximum * ((mEntries.size() - 1) / maximum);

			mPath.moveTo(mPositioner.getXposition(0),
					mPositioner.getYposition(mEntries.get(dataPos).y));
			for (int i = 0; i < dataX; i++, dataPos++) {
				mPath.lineTo(mPositioner.getXposition(i),
						mPositioner.getYposition(mEntries.get(dataPos).y));

				if (dataPos % 200 == 0) {

				}

				pathPos = i;
			}

			// Two circles of radius 10 and 3 px mark the tip; their y comes from ring slot
			// pathPos, not from the entry drawn there.
			mPath.addCircle(mPositioner.getXposition(pathPos),
					mPositioner.getYposition(mViewWindow[pathPos]), 10,
					Path.Direction.CW);

			mPath.addCircle(mPositioner.getXposition(pathPos),
					mPositioner.getYposition(mViewWindow[pathPos]), 3,
					Path.Direction.CW);
		}

		// Clearing to transparent first leaves only this path on the bitmap.
		if (getCanvas() != null) {
			getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
			getCanvas().drawPath(mPath, mLinePaint);
		}
	}

	/**
	 * Shows up to maximum entries ending at currentPos, or at the list's end when currentPos is 0,
	 * right-aligned when there are fewer. Example: maximum 100 and 30 entries give startPathPos 70
	 * and startDataPos 0, so entries 0..29 fill x 70..99; with 250 entries they give 0 and 150, so
	 * entries 150..249 fill x 0..99.
	 */
	protected void setupPath(int maximum, int currentPos) {
		if (mEntries.size() < 1) {
			return;
		}

		int startDataPos = 0;
		int startPathPos = Math.max(0, maximum - mEntries.size());
		if (currentPos > 0) {
			startDataPos = currentPos - Math.min(maximum, currentPos);
		} else {
			startDataPos = mEntries.size()
					- Math.min(maximum, mEntries.size());
		}

		mPath.reset();
		mPath.moveTo(mPositioner.getXposition(startPathPos),
				mPositioner.getYposition(mEntries.get(startDataPos).y));
		for (int pathPositoin = startPathPos + 1, dataPosition = startDataPos + 1; pathPositoin < maximum; pathPositoin++, dataPosition++) {
			// The control point equals the segment's start, so each quadratic is a straight line;
			// smoothing comes only from the paint's corner effect.
			mPath.quadTo(
					mPositioner.getXposition(pathPositoin - 1),
					mPositioner.getYposition(mEntries.get(dataPosition - 1).y),
					mPositioner.getXposition(pathPositoin),
					mPositioner.getYposition(mEntries.get(dataPosition).y));

		}

		if (getCanvas() != null) {
			getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
			getCanvas().drawPath(mPath, mLinePaint);
		}
	}

	/**
	 * Catmull-Rom style curve with tension 0.2 that uses each entry's own x, whereas setupPath
	 * places entries by slot index.
	 */
	protected void setupCubicPath(int maximum, int currentPos) {
		float smoothness = 0.2f;

		int startDataPos = 0;
		int startPathPos = Math.max(0, maximum - mEntries.size());
		if (currentPos > 0) {
			startDataPos = currentPos - Math.min(maximum, currentPos);
		} else {
			startDataPos = mEntries.size()
					- Math.min(maximum, mEntries.size());
		}

		// A tangent needs the points on both sides of it, so short lists fall back to the
		// quadratic path.
		if (mEntries.size() < 3) {
			setupPath(maximum, currentPos);
		} else {

			// The first segment uses the start entry as both previous and current, so lambda is
			// zero and the curve begins flat at that entry.
			Entry ptPreviousPrevious = mEntries.get(startDataPos);
			Entry ptPrevious = mEntries.get(startDataPos);
			Entry ptCurrent = mEntries.get(startDataPos);
			Entry ptNext = mEntries.get(startDataPos + 1);

			float lambdaX = 0.0f;
			float lambdaY = 0.0f;
			float betaX = 0.0f;
			float betaY = 0.0f;

			mPath.reset();

			// first dot
			mPath.moveTo(mPositioner.getXposition(startDataPos),
					mPositioner.getYposition(mEntries.get(startDataPos).y));

			lambdaX = (ptCurrent.x - ptPrevious.x) * smoothness;
			lambdaY = (ptCurrent.y - ptPrevious.y) * smoothness;
			betaX = (ptNext.x - ptCurrent.x) * smoothness;
			betaY = (ptNext.y - ptCurrent.y) * smoothness;

			mPath.cubicTo(mPositioner.getXposition(ptPrevious.x + lambdaX),
					mPositioner.getYposition(ptPrevious.y + lambdaY),
					mPositioner.getXposition(ptCurrent.x - betaX),
					mPositioner.getYposition(ptCurrent.y - betaY),
					mPositioner.getXposition(ptCurrent.x),
					mPositioner.getYposition(ptCurrent.y));

			// interpolation points
			for (int pathPositoin = startPathPos + 1, dataPosition = startDataPos + 1; pathPositoin < maximum - 1; pathPositoin++, dataPosition++) {
				// At dataPosition 1 there is no entry two back, so entry 0 stands in rather than
				// index -1.
				ptPreviousPrevious = mEntries.get(dataPosition == 1 ? 0 : dataPosition - 2);
				ptPrevious = mEntries.get(dataPosition - 1);
				ptCurrent = mEntries.get(dataPosition);
				ptNext = mEntries.get(dataPosition + 1);

				// Each tangent spans the neighbours two apart. Example: entries at x 0, 1, 2, 3
				// and dataPosition 2 give lambdaX 0.4 and betaX 0.4, so the controls sit at x 1.4
				// and 1.6.
				lambdaX = (ptCurrent.x - ptPreviousPrevious.x) * smoothness; 
				lambdaY = (ptCurrent.y - ptPreviousPrevious.y) * smoothness; 
				betaX = (ptNext.x - ptPrevious.x) * smoothness; 
				betaY = (ptNext.y - ptPrevious.y) * smoothness; 

				mPath.cubicTo(mPositioner.getXposition(ptPrevious.x + lambdaX),
						mPositioner.getYposition(ptPrevious.y + lambdaY),
						mPositioner.getXposition(ptCurrent.x - betaX),
						mPositioner.getYposition(ptCurrent.y - betaY),
						mPositioner.getXposition(ptCurrent.x),
						mPositioner.getYposition(ptCurrent.y));
			}

			// last dot
			ptPreviousPrevious = mEntries.get(mEntries.size() >= 3? mEntries
					.size() - 3 : mEntries.size() - 2);
			ptPrevious = mEntries.get(mEntries.size() - 2);
			ptCurrent = mEntries.get(mEntries.size() - 1);
			// The last entry has no successor, so next is itself and betaX uses only the previous
			// gap.
			ptNext = ptCurrent;

			lambdaX = (ptCurrent.x - ptPreviousPrevious.x) * smoothness;
			lambdaY = (ptCurrent.y - ptPreviousPrevious.y) * smoothness;
			betaX = (ptNext.x - ptPrevious.x) * smoothness;
			betaY = (ptNext.y - ptPrevious.y) * smoothness;

			mPath.cubicTo(mPositioner.getXposition(ptPrevious.x + lambdaX),
					mPositioner.getYposition(ptPrevious.y + lambdaY),
					mPositioner.getXposition(ptCurrent.x - betaX),
					mPositioner.getYposition(ptCurrent.y - betaY),
					mPositioner.getXposition(ptCurrent.x),
					mPositioner.getYposition(ptCurrent.y));

			if (getCanvas() != null) {
				getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
				getCanvas().drawPath(mPath, mLinePaint);
			}

		}
	}

	/**
	 * Example with maximum X 100: after 100 entries mWindowPos is 100, so the 101st y goes to slot
	 * 0 and mWindowPos becomes 1.
	 */
	public void addEntry(Entry entry) {
		mEntries.add(entry);
		if (mWindowPos < mPositioner.getMaximumX()) {
			mViewWindow[mWindowPos++] = entry.y;
		} else {
			mWindowPos = 0;
			mViewWindow[mWindowPos++] = entry.y;
		}
	}

	/**
	 * Appends to the list only; the ring is not updated.
	 */
	public void addEntries(ArrayList<Entry> entries) {
		mEntries.addAll(entries);
	}

	/**
	 * Returns the live list, so changes made through it show up in the next draw.
	 */
	public ArrayList<Entry> getEntries() {
		return mEntries;
	}

	public int getEntrySize() {
		return mEntries.size();
	}

	public void reset() {
		mEntries.clear();
		mWindowPos = 0;
		// Slots go back to mid height, matching setPositioner.
		Arrays.fill(mViewWindow, mPositioner.getMaximumY() / 2);
	}

	@Override
	public void draw(Canvas canvas) {

		if (getBitmap() != null) {
			getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
			setupCubicPath(mPositioner.getMaximumX(), 0);
			// Copies the bitmap at the top-left with no Paint.
			canvas.drawBitmap(getBitmap(), 0, 0, null);
		}

	}
}
