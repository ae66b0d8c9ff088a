/*
 * Plots a stream of Entry samples as a line on Renderer's offscreen bitmap. addEntry appends each
 * sample to the full history in mEntries and also writes it into mViewWindow, a ring sized to the
 * positioner's x range. Each path builder reads one or the other: setupPath and setupCubicPath
 * draw the newest samples from the history, and setupLeftMovingPath either pages through the
 * history or traces the ring. draw uses the cubic builder and then copies the bitmap to the target
 * canvas. The positioner should be set before samples arrive, since it fixes the ring's length.
 */
package com.dalnevel.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;

import com.dalnevel.chart.Entry;
import com.dalnevel.chart.v2.Positioner;

import java.util.ArrayList;
import java.util.Arrays;

public class LineRenderer extends Renderer
{

    /**
     * Reset and rebuilt by each path builder.
     */
    protected Path mPath = new Path();
    protected Positioner mPositioner = new Positioner();
    protected Paint mLinePaint = new Paint();

    /**
     * Every sample added since the last reset.
     */
    protected ArrayList<Entry> mEntries = new ArrayList<Entry>();
    /**
     * Ring of recent y values indexed by screen x; the default constructor fixes its length at
     * 100, and setPositioner resizes it.
     */
    protected float[] mViewWindow = null;
    /**
     * Next ring slot to write; ECGLineRenderer also draws its cursor here.
     */
    protected int mWindowPos = 0;
    /**
     * Chooses between tracing the ring and paging through the history in setupLeftMovingPath.
     */
    protected boolean isLeftWindowMode = false;

    public LineRenderer()
    {
        mViewWindow = new float[100];
        Arrays.fill(mViewWindow, 0);

        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(0xFFEC1C24);
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // Rounds path corners with radius 50, softening sharp turns between samples.
        PathEffect pe = new CornerPathEffect(50);
        mLinePaint.setPathEffect(pe);
    }

    public LineRenderer(Positioner posisioner)
    {
        mPositioner = posisioner;
        mViewWindow = new float[mPositioner.getMaximumX()];
        Arrays.fill(mViewWindow, 0);

        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(0xFFEC1C24);
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setStyle(Paint.Style.STROKE);
        PathEffect pe = new CornerPathEffect(50);
        mLinePaint.setPathEffect(pe);
    }

    /**
     * Replaces the ring with one matching the new x range, filled with half the maximum Y so an
     * empty trace sits at mid-height; the division is integer, so 101 gives 50. mWindowPos keeps
     * its old value.
     */
    public void setPositioner(Positioner positioner)
    {
        mPositioner = positioner;
        mViewWindow = new float[mPositioner.getMaximumX()];
        Arrays.fill(mViewWindow, mPositioner.getMaximumY() / 2);
    }

    protected void setupLeftMovingPath(int maximum, int currentPos)
    {
        int i = 0;

        if (mEntries.size() >= 1) {
            mPath.reset();

            // Traces the ring from x 0 to maximum - 1, then adds a zero-width rectangle at
            // mWindowPos from y 0 to 1000, which strokes as a vertical cursor line.
            if (isLeftWindowMode == true) {
                // Drawing Left-Window Mode

                mPath.moveTo(mPositioner.getXposition(0), mPositioner.getYposition(mViewWindow[0]));
                for (i = 0; i < maximum; i++) {
                    mPath.lineTo(mPositioner.getXposition(i), mPositioner.getYposition(mViewWindow[i]));

                    if (mWindowPos > i) {
                        // Setup draw time bar
                    }
                }
                mPath.addRect(mPositioner.getXposition(mWindowPos) ,
                        mPositioner.getYposition(1000),
                        mPositioner.getXposition(mWindowPos),
                        mPositioner.getYposition(0),
                        Path.Direction.CCW);
            } else {
                // Normal Mode
                int dataLen = (mEntries.size() - 1) % maximum + 1;
                // History is split into pages of maximum samples: dataLen (1 to maximum) is the
                // count in the newest page, dataIndex is that page's number, and dataPos is its
                // first entry. Example: maximum 100 and 250 entries give dataLen 50 and page 2, so
                // entries 200 to 249 are drawn at x 0 to 49. dataLen never exceeds maximum, so
                // dataX equals dataLen.
                int dataX = Math.min(maximum, dataLen);
                int dataIndex = (mEntries.size() - 1) / maximum;
                int dataPos = maximum * dataIndex;
                int lastx = 0;

                mPath.moveTo(mPositioner.getXposition(0), mPositioner.getYposition(mEntries.get(dataPos).y));
                for (i = 0; i < dataX; i++) {
                    mPath.lineTo(mPositioner.getXposition(i), mPositioner.getYposition(mEntries.get(dataPos).y));

                    if (dataPos % 200 == 0) {
                        // Setup draw time bar
                    }
                    lastx = i;
                    dataPos++;
                }
                // Marks the newest point with two concentric circles, radii 10 and 3, placed at
                // the ring value for that x.
                mPath.addCircle(mPositioner.getXposition(lastx), mPositioner.getYposition(mViewWindow[lastx]), 10, Path.Direction.CW);
                mPath.addCircle(mPositioner.getXposition(lastx), mPositioner.getYposition(mViewWindow[lastx]), 3, Path.Direction.CW);
            }

            // Clearing first leaves only this path on the bitmap.
            if (getCanvas() != null) {
                getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                getCanvas().drawPath(mPath, mLinePaint);
            }
        }
    }

    /**
     * Draws the last maximum samples, or, when currentPos is positive, the samples ending just
     * before currentPos; the newest sits at x maximum - 1. Each quadTo uses the previous sample as
     * its control point, so every segment runs straight from sample to sample. Example: maximum
     * 100 with 30 entries gives dataEmpty 70, so entries 0 to 29 fill x 70 to 99; with 250
     * entries, entries 150 to 249 fill x 0 to 99.
     */
    protected void setupPath(int maximum, int currentPos)
    {
        int i, j = 0;
        int dataIndex = 0;

        if (mEntries.size() >= 1) {
            int dataEmpty = Math.max(0, maximum - mEntries.size());

            // check current window index
            if (currentPos > 0) {
                // Example: currentPos 180 with maximum 100 starts the window at entry 80.
                dataIndex = currentPos - Math.min(maximum, currentPos);
            } else {
                dataIndex = mEntries.size() - Math.min(maximum, mEntries.size());
            }

            mPath.reset();
            mPath.moveTo(mPositioner.getXposition(dataEmpty), mPositioner.getYposition(mEntries.get(dataIndex).y));
            i = dataEmpty + 1;
            j = dataIndex + 1;
            for (; i < maximum; i++, j++) {
                mPath.quadTo(mPositioner.getXposition(i - 1), mPositioner.getYposition(mEntries.get(j - 1).y),
                        mPositioner.getXposition(i), mPositioner.getYposition(mEntries.get(j).y));
            }

            if (getCanvas() != null) {
                getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                getCanvas().drawPath(mPath, mLinePaint);
            }
        }
    }

    /**
     * Smooths samples with cubic Bezier segments that end on each sample. Each segment's two
     * control points are offset by 20% of the difference between the samples on either side of its
     * ends. Unlike setupPath, the x coordinate comes from each Entry's own x, not from its screen
     * slot. With fewer than 3 entries it falls back to setupPath.
     */
    protected void setupCubicPath(int maximum, int currentPos)
    {
        int i, j = 0;
        Entry first, second, third, fourth;
        int dataIndex = 0;
        int dataEmpty = Math.max(0, maximum - mEntries.size());

        // check current window index
        if (currentPos > 0) {
            dataIndex = currentPos - Math.min(maximum, currentPos);
        } else {
            dataIndex = mEntries.size() - Math.min(maximum, mEntries.size());
        }

        if (mEntries.size() < 3) {
            setupPath(maximum, currentPos);
        } else {
            // Draw curved line
            float bezierCurveIntensity = 0.20f;

            first = mEntries.get(dataIndex);
            second = mEntries.get(dataIndex);
            third = mEntries.get(dataIndex);
            fourth = mEntries.get(dataIndex + 1);

            mPath.reset();
            mPath.moveTo(mPositioner.getXposition(dataIndex), mPositioner.getYposition(mEntries.get(dataIndex).y));

            // For the first segment, second and third are the same entry, so the first control
            // offset is zero and only the step to the next entry shapes the curve.
            float firstDeltaX = (third.x - second.x) * bezierCurveIntensity;
            float firstDeltaY = (third.y - second.y) * bezierCurveIntensity;
            float secondDeltaX = (fourth.x - third.x) * bezierCurveIntensity;
            float secondDeltaY = (fourth.y - third.y) * bezierCurveIntensity;

            mPath.cubicTo(
                    mPositioner.getXposition((float) (second.x + firstDeltaX)),
                    mPositioner.getYposition((float) (second.y + firstDeltaY)),
                    mPositioner.getXposition((float) (third.x - secondDeltaX)),
                    mPositioner.getYposition((float) (third.y - secondDeltaY)),
                    mPositioner.getXposition((float) (third.x)),
                    mPositioner.getYposition((float) (third.y)));

            // next
            i = dataEmpty + 1;
            j = dataIndex + 1;
            for (; i < maximum - 1; i++, j++) {
                first = mEntries.get(j == 1 ? 0 : j - 2);
                second = mEntries.get(j - 1);
                third = mEntries.get(j);
                fourth = mEntries.get(j + 1);

                // Example: first.y 2 and third.y 10 give firstDeltaY 1.6, so the first control
                // point sits at second.y + 1.6.
                firstDeltaX = (third.x - first.x) * bezierCurveIntensity;
                firstDeltaY = (third.y - first.y) * bezierCurveIntensity;
                secondDeltaX = (fourth.x - second.x) * bezierCurveIntensity;
                secondDeltaY = (fourth.y - second.y) * bezierCurveIntensity;

                mPath.cubicTo(
                        mPositioner.getXposition((float) (second.x + firstDeltaX)),
                        mPositioner.getYposition((float) (second.y + firstDeltaY)),
                        mPositioner.getXposition((float) (third.x - secondDeltaX)),
                        mPositioner.getYposition((float) (third.y - secondDeltaY)),
                        mPositioner.getXposition((float) (third.x)),
                        mPositioner.getYposition((float) (third.y)));
            }

            // Last segment ends on the final entry
            int size = mEntries.size();
            // Closing segment to the newest entry; fourth equals third, so the end tangent comes
            // only from the step after the second-last entry.
            first = mEntries.get(size >= 3 ? size - 3 : size - 2);
            second = mEntries.get(size - 2);
            third = mEntries.get(size - 1);
            fourth = third;

            firstDeltaX = (third.x - first.x) * bezierCurveIntensity;
            firstDeltaY = (third.y - first.y) * bezierCurveIntensity;
            secondDeltaX = (fourth.x - second.x) * bezierCurveIntensity;
            secondDeltaY = (fourth.y - second.y) * bezierCurveIntensity;

            mPath.cubicTo(
                    mPositioner.getXposition((float) (second.x + firstDeltaX)),
                    mPositioner.getYposition((float) (second.y + firstDeltaY)),
                    mPositioner.getXposition((float) (third.x - secondDeltaX)),
                    mPositioner.getYposition((float) (third.y - secondDeltaY)),
                    mPositioner.getXposition((float) (third.x)),
                    mPositioner.getYposition((float) (third.y)));

            if (getCanvas() != null) {
                getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                getCanvas().drawPath(mPath, mLinePaint);
            }
        }
    }

    /**
     * When the ring is full, writing wraps to slot 0 and overwrites the oldest value. Example:
     * with maximum X 100, the 101st entry lands in slot 0 and mWindowPos becomes 1.
     */
    public void addEntry(Entry entry)
    {
        mEntries.add(entry);
        if (mWindowPos < mPositioner.getMaximumX()) {
            mViewWindow[mWindowPos++] = entry.y;
        } else {
            mWindowPos = 0;
            mViewWindow[mWindowPos++] = entry.y;
        }
    }

    /**
     * Extends only the history; the ring and mWindowPos are untouched, so ring-based drawing does
     * not show these samples.
     */
    public void addEntries(ArrayList<Entry> entries)
    {
        mEntries.addAll(entries);
    }

    /**
     * Returns the list itself, so a caller's changes alter what is drawn next.
     */
    public ArrayList<Entry> getEntries()
    {
        return mEntries;
    }

    public int getEntrySize()
    {
        return mEntries.size();
    }

    /**
     * 화면 초기화하고 싶을 때
     */
    public void reset()
    {
        mEntries.clear();
        mWindowPos = 0;
        // Ring returns to mid-height as in setPositioner; the bitmap keeps its last image until
        // the next draw.
        Arrays.fill(mViewWindow, mPositioner.getMaximumY() / 2);
    }

    /**
     * Always the cubic builder over the full x range with currentPos 0, which means the newest
     * samples.
     */
    @Override
    public void draw(Canvas canvas)
    {
        if (getBitmap() != null) {
            // Draw Background
            getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // Normal Mode
            setupCubicPath(mPositioner.getMaximumX(), 0);
            canvas.drawBitmap(getBitmap(), 0, 0, null);
        }
    }

}
