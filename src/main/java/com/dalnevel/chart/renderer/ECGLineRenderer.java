/*
 * Draws a waveform from the ring of recent samples kept by LineRenderer, adding a cursor bar at
 * the current write slot and tick marks over the part of the ring already written. draw clears the
 * offscreen bitmap and calls setupPath, which rebuilds both the path and the marker list. It then
 * calls drawTimeBar, which only reads that list, and finally copies the bitmap to the target
 * canvas. Calling drawTimeBar without a prior setupPath paints whatever markers the last rebuild
 * left.
 */
package com.dalnevel.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;

public class ECGLineRenderer extends LineRenderer
{

    /**
     * Cleared and refilled on every setupPath call; drawTimeBar paints whatever it holds.
     */
    private ArrayList<MarkerPosition> mListMarkers = new ArrayList<MarkerPosition>();
    protected Paint mMarkerPaint = null;
    /**
     * Sample interval between long ticks; with ticks every 40 samples, every fifth tick is long.
     */
    private int mSamplingRate = 200;

    /**
     * One tick: its screen x, and whether it is SHORT_SIZE or LONG_SIZE, which sets its height in
     * drawTimeBar.
     */
    public class MarkerPosition
    {
        public static final int SHORT_SIZE = 0;
        public static final int LONG_SIZE = 1;
        public float position = 0;
        public String label = "0";
        public int markerSize = 0;
    }

    public ECGLineRenderer()
    {
        mMarkerPaint = new Paint();
        mMarkerPaint.setColor(0xFFCACACA);
        mMarkerPaint.setStrokeWidth(1);
        mMarkerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mMarkerPaint.setTextSize(10);
        mMarkerPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Each tick is a 2-pixel-wide rectangle centred on its x, reaching from value 0 up to 100 for
     * long ticks or 50 for short ones in the positioner's y scale. Nothing is drawn before the
     * offscreen canvas exists.
     */
    public void drawTimeBar()
    {
        if (getCanvas() != null) {
            for (MarkerPosition mp : mListMarkers) {
                if (mp.markerSize == MarkerPosition.LONG_SIZE) {
                    // Draw marker
                    getCanvas().drawRect(mp.position - 1, mPositioner.getYposition(0),
                            mp.position + 1, mPositioner.getYposition(100), mMarkerPaint);
                } else {
                    getCanvas().drawRect(mp.position - 1, mPositioner.getYposition(0),
                            mp.position + 1, mPositioner.getYposition(50), mMarkerPaint);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (getBitmap() != null) {
            // Draw Background
            getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // Normal Mode
            setupPath(mPositioner.getMaximumX(), 0);
            drawTimeBar();
            canvas.drawBitmap(getBitmap(), 0, 0, null);
        }
    }



    /**
     * Uses the positioner's full x range whatever maximum and currentPos are, joining the ring
     * values with straight segments.
     */
    @Override
    protected void setupPath(int maximum, int currentPos)
    {
        int i = 0;

        if (mEntries.size() >= 1) {
            mPath.reset();

            mListMarkers.clear();
            mPath.moveTo(mPositioner.getXposition(0), mPositioner.getYposition(mViewWindow[0]));
            for (i = 0; i < mPositioner.getMaximumX(); i++) {
                mPath.lineTo(mPositioner.getXposition(i), mPositioner.getYposition(mViewWindow[i]));
                // Ticks are placed only left of the write cursor, where samples have already been
                // written. Example: with mWindowPos 130, ticks land at 0 (long) and at 40, 80 and
                // 120 (short).
                if (mWindowPos > i) {
                    // Setup draw time bar
                    if (i % 40 == 0) {
                        MarkerPosition mp = new MarkerPosition();

                        mp.position = mPositioner.getXposition(i);
                        if (i % mSamplingRate == 0) {
                            mp.markerSize = MarkerPosition.LONG_SIZE;
                        } else {
                            mp.markerSize = MarkerPosition.SHORT_SIZE;
                        }
                        mListMarkers.add(mp);
                    }
                }
            }
            if (getCanvas() != null) {
                getCanvas().drawPath(mPath, mLinePaint);
                // Cursor bar 2 pixels wide at the next write slot, spanning the whole y range.
                getCanvas().drawRect(mPositioner.getXposition(mWindowPos) - 1,
                        mPositioner.getYposition(0),
                        mPositioner.getXposition(mWindowPos) + 1,
                        mPositioner.getYposition(mPositioner.getMaximumY()),
                        mMarkerPaint);
            }
        }
    }

}
