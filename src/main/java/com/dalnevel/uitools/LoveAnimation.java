/*
 * Flies five heart images across the view on a background thread. startAnimation launches a loop
 * that ticks about every 10 ms. Each tick derives an x from the tick counter modulo 900 and a y
 * from one of five cubic curves, grows the hearts' scale, raises their fade, and posts the new
 * placement to the UI thread. Layout hides the hearts, and the loop shows them on tick 10.
 * stopAnimation clears the volatile flag so the loop exits.
 */
package com.dalnevel.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnevel.refitcardsenior.R;

import java.util.ArrayList;

public class LoveAnimation extends ViewGroup {

    /**
     * For Women
     * 0 y = -0.0003x3 + 0.0083x2 + 0.014x - 0.022
     * 1 y = 0.0013x3 - 0.0519x2 + 0.547x - 0.4964
     * 2 y = -0.0004x3 + 0.0146x2 - 0.1591x + 0.6448
     * 3 y = 0.0002x3 - 0.0047x2 - 0.025x + 0.8294
     * 4 y = -0.0003x3 + 0.009x2 - 0.0797x + 0.571
     */
    private static final float[] PERIOD = {1.0f, 3.0f, 5.0f, 8.0f, 12.0f};
    /**
     * The loop reads AMPLITUDE[2] = 900 as the number of ticks in one pass across the view.
     */
    private static final float[] AMPLITUDE = {1200.0f, 800.0f, 900.0f, 1500.0f, 1800.0f};


    /**
     * The layout bounds inset by 10 px on each side.
     */
    private RectF mControlRect = new RectF();
    private volatile boolean isAnimationRunning = false;

    private ArrayList<View> mWomenLoves = new ArrayList<View>();
    /**
     * One point per heart, in the same order as mWomenLoves. The worker writes these points and
     * the UI-thread runnable reads them.
     */
    private PointF[] mWomenViewPosition =
            {new PointF(), new PointF(), new PointF(), new PointF(), new PointF()};

    /**
     * Tick counter, reset to 0 by startAnimation.
     */
    private Long mAnimationCount = 0L;

    public LoveAnimation(Context context) {
        super(context);
        init();
    }

    public LoveAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoveAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float heart_size;

        mControlRect.set(l + 10, t + 10, r - 10, b - 10);

        // For a 400x300 layout the control rect is 380x280, so heart_size is 280 and each heart is
        // 140 px square.
        heart_size = (mControlRect.height() > mControlRect.width()) ?
                mControlRect.width() : mControlRect.height();

        for (View v : mWomenLoves) {
            float width_height = heart_size * 0.5f;
            // A random start height, replaced once the worker begins positioning the hearts.
            float y_start = (float) (Math.random() * mControlRect.height());
            v.layout((int) mControlRect.left, (int) y_start,
                    (int) (mControlRect.left + width_height), (int) (y_start + width_height));
            v.setVisibility(INVISIBLE);
        }
    }

    protected void init() {
        setWillNotDraw(false);

        // Five hearts to match the five points and curves, because the UI runnable indexes
        // mWomenViewPosition by list position.
        for (int i = 0; i < 5; i++) {
            ImageView womenLove = new ImageView(getContext());
            womenLove.setImageResource(R.drawable.heart_large_red);
            mWomenLoves.add(womenLove);

            addView(womenLove);
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void stopAnimation() {
        isAnimationRunning = false;
    }

    public void startAnimation() {
        // The guard keeps a second call from starting a second loop while one runs.
        if (!isAnimationRunning) {
            mAnimationCount = 0L;
            isAnimationRunning = true;
            Thread animation = new LovingAnimation();
            animation.setName("LoveAnimation");
            animation.start();
        }
    }

    /**
     * Evaluates curve 0 of the table, scales it by 300 px, flips it so larger values sit higher,
     * and lifts it by 10% of the height. For x = 0 and a height of 280: y = -0.022, giving 280 +
     * 6.6 - 28 = 258.6.
     */
    public float drawFunction_1(float x) {
        float y = (float) (((-0.0003f) * Math.pow(x, 3)) + 0.0083f * Math.pow(x, 2) + 0.014f * x - 0.022);
        return mControlRect.height() - y * 300 - mControlRect.height() * 0.1f;
    }

    /**
     * Same mapping as drawFunction_1, applied to curve 1.
     */
    public float drawFunction_2(float x) {
        float y =
                (float) (0.0013f * Math.pow(x, 3) - 0.0519f * Math.pow(x, 2) + 0.547f * x - 0.4964);
        return mControlRect.height() - y * 300 - mControlRect.height() * 0.1f;
    }

    public float drawFunction_3(float x) {
        float y =
                (float) (-0.0004f * Math.pow(x, 3) + 0.0146f * Math.pow(x, 2) - 0.1591f * x + 0.6448);
        return mControlRect.height() - y * 300 - mControlRect.height() * 0.1f;
    }

    public float drawFunction_4(float x) {
        float y =
                (float) (0.0002f * Math.pow(x, 3) - 0.0047f * Math.pow(x, 2) - 0.025f * x + 0.8294);
        return mControlRect.height() - y * 300 - mControlRect.height() * 0.1f;
    }

    public float drawFunction_5(float x) {
        float y =
                (float) (-0.0003f * Math.pow(x, 3) + 0.009f * Math.pow(x, 2) - 0.0797f * x + 0.571);
        return mControlRect.height() - y * 300 - mControlRect.height() * 0.1f;
    }

    private class LovingAnimation extends Thread {
        /**
         * Grows by 1/900 per tick and wraps to 0 after about 900 ticks. alpha grows by 1/630, so
         * the opacity 1 - alpha reaches 0 at tick 630 of each cycle.
         */
        public float scaleIndex = 0.0f;
        public float alpha = 0.0f;

        @Override
        public void run() {
            super.run();

            while (isAnimationRunning) {
                mAnimationCount++;
                // Hearts become visible about 100 ms after the start.
                if (mAnimationCount == 10) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (View v : mWomenLoves) {
                                v.setVisibility(VISIBLE);
                            }
                        }
                    });
                }

                if (scaleIndex > 1) {
                    scaleIndex = 0;
                    alpha = 0;
                }

                // Checks the flag again so a stop during this tick skips the update.
                if (!isAnimationRunning) {
                    break;
                }

                // Cycles through 0 to 899; a count of 905 gives 5.
                int integerX = (int) (mAnimationCount % AMPLITUDE[2]);
                // Spreads one cycle over the full width at width/900 per tick. The later hearts
                // start 50, 100, 150 and 250 ticks further right, so they can go past the right
                // edge.
                mWomenViewPosition[0].x = integerX * (mControlRect.width() / AMPLITUDE[2]);
                mWomenViewPosition[0].y =
                        drawFunction_1(integerX * (25.0f / AMPLITUDE[2]));

                mWomenViewPosition[1].x =
                        (integerX + 50) * (mControlRect.width() / AMPLITUDE[2]);
                mWomenViewPosition[1].y = drawFunction_2(integerX * (25.0f / AMPLITUDE[2]));

                mWomenViewPosition[2].x =
                        (integerX + 100) * (mControlRect.width() / AMPLITUDE[2]);
                mWomenViewPosition[2].y = drawFunction_3(integerX * (25.0f / AMPLITUDE[2]));

                mWomenViewPosition[3].x =
                        (integerX + 150) * (mControlRect.width() / AMPLITUDE[2]);
                mWomenViewPosition[3].y = drawFunction_4(integerX * (25.0f / AMPLITUDE[2]));

                mWomenViewPosition[4].x =
                        (integerX + 250) * (mControlRect.width() / AMPLITUDE[2]);
                mWomenViewPosition[4].y = drawFunction_5(integerX * (25.0f / AMPLITUDE[2]));

                scaleIndex += 1.0f / AMPLITUDE[2];
                alpha += 1.0f / (AMPLITUDE[2] * 0.7f);

                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int count = 0;
                        for(View v : mWomenLoves) {
                            // Subtracting half the heart's size centres it on its computed point.
                            v.setX(mWomenViewPosition[count].x - v.getWidth() * 0.5f);
                            v.setY(mWomenViewPosition[count++].y - v.getHeight() * 0.5f);
                            v.setScaleX(scaleIndex);
                            v.setScaleY(scaleIndex);
                            v.setAlpha(1.0f - alpha);

                            // count has already been incremented, so the second and fourth hearts
                            // spin about the Y axis, one degree per tick, wrapping at 360.
                            if (count % 2 == 0) {
                                v.setRotationY(mAnimationCount%360);
                            }
                        }

                        invalidate();
                    }
                });

                try {
                    // About 10 ms per tick, so each 900-tick cycle lasts at least 9 s.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
