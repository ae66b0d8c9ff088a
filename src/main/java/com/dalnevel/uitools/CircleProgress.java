/*
 * Draws a grey full circle and, over it, a red arc that grows clockwise from 12 o'clock, with an
 * image child centred inside. setProgress records a target, and a background thread raises mAngle
 * 1.8 degrees per step while mOldProgress chases mCurrentProgress by 0.5 per step. One unit of
 * progress therefore adds 3.6 degrees, and 100 fills the circle. A value of 100 or more jumps
 * straight to 360. The volatile isRunning flag keeps the thread looping; release or detaching from
 * the window clears it.
 */
package com.dalnevel.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnevel.refitcardsenior.R;

public class CircleProgress extends ViewGroup {


    private RectF mOutterRect = new RectF();
    private RectF mInnerRect = new RectF();

    private Paint mLinePaint = new Paint();
    private Paint mFillPaint = new Paint();

    private float mCurrentProgress = 0;
    private float mOldProgress = 0;

    private float mAngle = 0;
    /**
     * Written by the UI thread and read by the worker loop, hence volatile.
     */
    private volatile boolean isRunning = false;

    private int mInnerImageResId = R.drawable.heart_small_g;

    public CircleProgress(Context context) {
        super(context);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The side is the smaller dimension, so the circle fits a square at the top-left. For
        // 200x300 the side is 200, the padding is 5 + 3 = 8, and the ring spans 8 to 192.
        float width = (r - l < b - t) ? r - l : b - t;
        float padding = 5 + mLinePaint.getStrokeWidth();
        mOutterRect.set(padding, padding, width - padding, width - padding);
        // Both names now point to the same RectF, so the grey and red arcs share bounds.
        mInnerRect = mOutterRect;
        // The image is inset 5% of the side: for a side of 200, the child spans 10 to 190.
        padding = width * 0.05f;
        getChildAt(0).layout((int) padding, (int) padding, (int) (width - padding), (int) (width - padding));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawProgress(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRunning = false;
    }

    protected void init() {
        // ViewGroups skip onDraw by default, and this enables it.
        setWillNotDraw(false);

        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(0xffec1c24);
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mFillPaint.setAntiAlias(true);
        mFillPaint.setColor(0xffdcddde);
        mFillPaint.setStrokeWidth(3);
        mFillPaint.setStyle(Paint.Style.STROKE);

        ImageView iv = new ImageView(getContext());
        iv.setImageResource(mInnerImageResId);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        addView(iv);
    }

    public void release() {
        isRunning = false;
    }

    /**
     * Relies on child 0 being the ImageView that init adds.
     */
    public void setInnerImage(int resId) {
        ((ImageView) getChildAt(0)).setImageResource(resId);
    }

    /**
     * A running worker thread idles until a new target exceeds the zeroed mOldProgress.
     */
    public void resetProgress() {
        mAngle = 0;
        mCurrentProgress = 0;
        mOldProgress = 0;
        invalidate();
    }

    /**
     * For example, setProgress(30) from zero makes the worker take 60 steps of 0.5, leaving mAngle
     * at 108 degrees. A second call while the thread runs only moves the target.
     */
    public void setProgress(int val) {
        mCurrentProgress = val;
        if (val < 100) {
            if (!isRunning) {
                isRunning = true;
                Thread th = new RunProgressAnimation();
                th.setName("Circle Progress");
                th.start();
            }
        } else {
            mAngle = 360;
            invalidate();
        }
    }

    private void drawProgress(Canvas canvas) {
        canvas.drawArc(mInnerRect, -90, 360, true, mFillPaint);
        // -90 is 12 o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(mOutterRect, -90, mAngle, false, mLinePaint);
    }

    private class RunProgressAnimation extends Thread {
        @Override
        public void run() {
            super.run();

            while (isRunning) {
                // Once mOldProgress catches up, the loop keeps spinning without drawing until a
                // larger target arrives or isRunning turns false.
                if (mCurrentProgress > mOldProgress && mCurrentProgress != 0) {
                    mAngle += 1.8f;
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    });
                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    mOldProgress += 0.5;
                }
            }
        }
    }
}
