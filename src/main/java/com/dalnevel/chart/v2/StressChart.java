/*
 * Shows stress results as a chart view that holds a trend renderer and an inflated indicator view
 * added as a child. Size changes and setAxes both feed the inherited Axes and Positioner and hand
 * that same Positioner to the grid and trend renderers, so both map values with one scale. Each
 * put or reset invalidates the view; onDraw then draws the renderer and moves the indicator to
 * match the renderer's path.
 */
package com.dalnevel.chart.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalnevel.chart.renderer.TrendRenderer;
import com.dalnevel.refitcardsenior.R;

/**
 * 스트레스 측정결과를 나타내는  Chart
 */
public class StressChart extends Chart {
    private final String TAG = StressChart.class.getSimpleName();

    private TrendRenderer mRenderer = new TrendRenderer();

    private View mIndicatorView = null;


    public StressChart(Context context) {
        super(context);
        mIndicatorView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blink_item, null);
        addView(mIndicatorView);

        moveIndicator();
    }

    public StressChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicatorView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blink_item, null);
        addView(mIndicatorView);

        moveIndicator();
    }

    public StressChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIndicatorView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blink_item, null);
        addView(mIndicatorView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The indicator gets a fixed 100 by 100 pixel frame and is then parked off-screen at minus
        // twice its width on both axes, until the next onDraw calls moveIndicator.
        mIndicatorView.layout(0, 0, 100, 100);
        mIndicatorView.setX(-mIndicatorView.getWidth() * 2);
        mIndicatorView.setY(-mIndicatorView.getWidth() * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only sizes from 1 to 9999 pixels are applied; any other size keeps the previous rect and
        // intervals.
        if (w > 0 && h > 0 && w < 10000 && h < 10000) {
            mChartRect.set(0, 0, w, h);
            mPositioner.setInterval(mAxes, w, h);
            mGridRenderer.setSize(mChartRect);
            mRenderer.setSize(mChartRect);
            invalidate();
        }
    }

    /**
     * 차트에 데이터를 추가한다.
     *
     * @param yValue y 값
     */
    @Override
    public void put(float yValue) {
        mRenderer.addEntry(yValue);
        invalidate();
    }

    /**
     * 데이터를 초기화한다.
     */
    @Override
    public void reset() {
        super.reset();
        mRenderer.reset();
        invalidate();

    }

    @Override
    public void onDraw(Canvas canvas) {
        mRenderer.draw(canvas);
        moveIndicator();
    }

    /**
     * Centres the indicator on the coordinates the renderer returns for its full path length; for
     * example, a point (300, 120) with a 100-pixel indicator puts its corner at (250, 70). With an
     * empty path the indicator is parked off-screen instead.
     */
    private void moveIndicator() {
        if (mRenderer.getPathLength() != 0) {
            float[] coordinates = mRenderer.getPathCoordi(mRenderer.getPathLength());
            mIndicatorView.setX(coordinates[0] - (mIndicatorView.getWidth() * 0.5f));
            mIndicatorView.setY(coordinates[1] - (mIndicatorView.getHeight() * 0.5f));
        } else {
            mIndicatorView.setX(-mIndicatorView.getWidth() * 2);
            mIndicatorView.setY(-mIndicatorView.getWidth() * 2);
        }
    }

    /**
     * Axes를 설정한다.
     *
     * @param maxX x축의 최대값
     * @param minX x축의 최소값
     * @param maxY y축의 최대값
     * @param minY y축의 최소값
     */
    @Override
    public void setAxes(int maxX, int minX, int maxY, int minY) {
        mAxes.setAxes(maxX, minX, maxY, minY);

        // This overload reuses the width and height the Positioner already holds, so the new axis
        // maximums are scaled to the last applied view size.
        mPositioner.setInterval(mAxes);

        mGridRenderer.setPositioner(mPositioner);
        mRenderer.setPositioner(mPositioner);
    }

    public void stopChartAnimation() {
        invalidate();
    }

    private void startChartAnimation(boolean isLoadData) {

    }

}
