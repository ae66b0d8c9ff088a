/*
 * Draws a dashed sine wave and animates a blinking indicator along it from a background thread,
 * with a full-size text that switches between two breathing prompts each time the curve turns.
 * onLayout builds the whole wave at once and lays out the indicator as child 0 and the text as
 * child 1. Starting the animation clears the wave and adds it back one point per step, with the
 * indicator following. mWavePath is locked on itself because the thread appends to it while onDraw
 * paints it. The volatile isGuiding lets stop end a run and keeps start from launching a second
 * thread while it is true.
 */
package com.dalnevel.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnevel.refitcardsenior.R;

public class RelaxView extends ViewGroup {
    private final String TAG = RelaxView.class.getSimpleName();

    private final int SIZE = 3000;  // 그래프의 길이
    private final float PERIOD = 60;    // 그래프의 주기 (숫자가 작을수록 파동이 촘촘해짐)
    /**
     * Not final because init multiplies it by the screen density and truncates to int, so 80
     * becomes 220 at density 2.75 and 120 at 1.5.
     */
    private int AMPLITUDE = 80;      // 진폭
    /**
     * In milliseconds per step, so a full run of 3000 steps takes at least 30 s.
     */
    private final int DELAY = 10;   // 그래프 이동 속도

    private Paint mLinePaint = new Paint();
    private Path mWavePath = new Path();

    private volatile boolean isGuiding = false;
    /**
     * The last y seen and whether y is currently growing on screen; only the UI-thread runnable
     * reads these, to switch the prompt once per turn.
     */
    private float mOldY = 0f;
    private boolean isInverse = false;
    private RectF mControlRect = new RectF();
    private View mIndicatorView = null;
    private TextView mTvGuideView = null;

    public RelaxView(Context context) {
        super(context);
        init();
    }

    public RelaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RelaxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Rebuilds only when the bounds have changed.
        if (changed) {
            int padding = 10;
            // Built in parent coordinates, but only this rectangle's width is read.
            mControlRect.set(left, top + padding + 30, right, bottom - padding);

            synchronized (mWavePath) {
                mWavePath.reset();
                // The wave centers at 45% of the height: height 600 gives top_pos 270, and with
                // amplitude 220 y runs from 50 to 490.
                float initial_margin = getHeight() / 2f;
                int top_pos = (int)(initial_margin * 0.9f);
                mWavePath.moveTo(0.0f, top_pos + AMPLITUDE * (float) Math.sin(0));

                // x steps by width/3000 and stops one step short of the right edge; sin(i/60)
                // gives about 8 cycles over the 3000 points.
                for (int i = 0; i < SIZE; i++) {
                    float x = i * (mControlRect.width() / SIZE);
                    float y = top_pos + AMPLITUDE * (float) Math.sin(i / PERIOD);
                    mWavePath.lineTo(x, y);
                }
            }
            // The indicator is fixed at 120 by 120 px and parked at -240, -240, off screen, until
            // the animation moves it.
            getChildAt(0).layout(0, 0, 120, 120);
            getChildAt(0).setX(-mIndicatorView.getWidth() * 2);
            getChildAt(0).setY(-mIndicatorView.getHeight() * 2);
            // The text covers the whole view and is centered by its gravity.
            getChildAt(1).layout(0, 0, right - left, bottom - top);
            ((TextView)getChildAt(1)).setTextSize(25f);
        }
    }

    protected void init() {
        setWillNotDraw(false);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(0xffec1c24);
        mLinePaint.setStrokeWidth(5);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // Dashes are 10 px long with 5 px gaps.
        PathEffect pathEffect = new DashPathEffect(new float[]{10, 5}, 0);
        mLinePaint.setPathEffect(pathEffect);

        mIndicatorView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blink_item, null);
        addView(mIndicatorView);

        mTvGuideView = new TextView(getContext());
        mTvGuideView.setTypeface(StaticTypeface.getInstance(getContext()).getFont(0));
        mTvGuideView.setGravity(Gravity.CENTER);
        mTvGuideView.setTextColor(getResources().getColor(R.color.text_standard));
        addView(mTvGuideView);

        // Turns the amplitude from dp into pixels.
        float scale = getResources().getDisplayMetrics().density;
        AMPLITUDE *= scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Takes the same lock as the thread's appends, so a draw never sees a path in mid-update.
        synchronized (mWavePath) {
            canvas.drawPath(mWavePath, mLinePaint);
        }
    }

    /**
     * The thread stops at its next step, and the partial wave stays drawn.
     */
    public void stopGuidedBreathingAnimation(){
        isGuiding = false;
    }

    public void startGuidedBreathingAnimation(){
        // Ignored while the flag is true; a run that finishes by itself leaves the flag true, so
        // stop must be called before the next start.
        if(!isGuiding) {
            isGuiding = true;
            Thread thread = new GuidedBreathingAnimation();
            thread.setName("RelaxView");
            thread.start();
        }
    }

    /**
     * Clears the wave under the lock; a running animation keeps adding points.
     */
    public void reset(){
        synchronized (mWavePath) {
            mWavePath.reset();
        }
        invalidate();
    }

    /**
     * Runs a single pass of SIZE steps, DELAY ms apart. The context must be an Activity, or the
     * cast throws ClassCastException.
     */
    private class GuidedBreathingAnimation extends Thread{
        @Override
        public void run() {
            super.run();
            if(isGuiding){
                // Computed as in onLayout so the animated wave takes the static wave's place;
                // getHeight is read on this thread.
                float initial_margin = getHeight() / 2f;
                int top_pos = (int)(initial_margin * 0.9f);
                synchronized (mWavePath) {
                    mWavePath.reset();
                    mWavePath.moveTo(0.0f, top_pos + AMPLITUDE * (float) Math.sin(0));
                }

                mOldY = 0f;
                isInverse = false;
                // The step width is fixed at the start, so a layout change during the run does not
                // alter it.
                float gap = mControlRect.width() / SIZE;
                for (int i = 0; i < SIZE; i++) {
                    if(!isGuiding)
                        break;
                    final float lastX = i * gap;
                    final float lastY = top_pos + (float) Math.sin(i / PERIOD) * AMPLITUDE;
                    synchronized (mWavePath) {
                        mWavePath.lineTo(lastX, lastY);
                    }
                    // post라고 생각하고 runOnUiThread 를 사용.
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIndicatorView.setX(lastX - mIndicatorView.getWidth() * 0.5f);
                            mIndicatorView.setY(lastY - mIndicatorView.getHeight() * 0.5f);
                            float alpha = (lastX / (100f)) % 2f < 1f ?
                                    (lastX % (100f)) / (100f)
                                    : 1f - (lastX % (100f)) / (100f);
                            mIndicatorView.setAlpha(alpha);

                            String relaxText = getResources().getString(R.string.relax_breathe);
                            String releaseText = getResources().getString(R.string.release_breathe);

                            // On screen y shrinks while the curve rises. The first step has mOldY
                            // 0 and lastY = top_pos, so it takes the else branch, shows the
                            // release prompt and sets isInverse; the relax prompt returns once y
                            // starts to shrink. The text is set only when the direction changes.
                            if (mOldY - lastY > 0) {
                                if (isInverse) {
                                    mTvGuideView.setText(relaxText);
                                }
                                isInverse = false;
                            } else {
                                if (!isInverse) {
                                    mTvGuideView.setText(releaseText);
                                }
                                isInverse = true;
                            }
                            mOldY = lastY;
                            invalidate();
                        }
                    });
                    try {
                        sleep(DELAY);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
