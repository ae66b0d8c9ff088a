package com.dalnevel.chart.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dalnevel.chart.Entry;
import com.dalnevel.chart.renderer.ECGLineRenderer;

import java.util.ArrayList;

/**
 * 심전도 Chart
 */
public class ECGChart extends Chart {

    //  심전도 Renderer
    private ECGLineRenderer mECGLineRenderer = new ECGLineRenderer();

    public ECGChart(Context context) {
        super(context);
    }

    public ECGChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECGChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes of zero, or of 10000 and above, are ignored, leaving the previous rectangle and
        // intervals in place.
        if (w > 0 && h > 0 && w < 10000 && h < 10000) {
            mChartRect.set(0, 0, w, h);
            // This also stores the size in the Positioner, which the one-argument setInterval in
            // setAxes reuses.
            mPositioner.setInterval(mAxes, w, h);
            mGridRenderer.setSize(mChartRect);
            mECGLineRenderer.setSize(mChartRect);
            invalidate();
        }
    }

    /**
     * 차트에 데이터를 추가한다.
     * @param yValue y 값
     */
    @Override
    public void put(float yValue) {
        mECGLineRenderer.addEntry(new Entry(mECGLineRenderer.getEntrySize(), yValue));
        invalidate();
    }

    /**
     * 차트에 데이터를 추가한다.
     * @param entry 추가할 entry
     */
    @Override
    public void put(Entry entry) {
        mECGLineRenderer.addEntry(entry);
        invalidate();
    }

    /**
     * 차트에 데이터를 추가한다.
     * @param entries 추가할 entry 리스트
     */
    public void put(ArrayList<Entry> entries) {
        mECGLineRenderer.addEntries(entries);
        invalidate();
    }

    /**
     * 데이터를 초기화한다.
     */
    @Override
    public void reset() {
        super.reset();
        mECGLineRenderer.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the ECG renderer draws here; super.onDraw is not called.
        mECGLineRenderer.draw(canvas);
    }

    /**
     * Axes를 설정한다.
     * @param maxX x축의 최대값
     * @param minX x축의 최소값
     * @param maxY y축의 최대값
     * @param minY y축의 최소값
     */
    @Override
    public void setAxes(int maxX, int minX, int maxY, int minY) {
        mAxes.setAxes(maxX, minX, maxY, minY);

        // Reuses the last stored canvas size, so axes set before the first size change use the
        // Positioner's earlier size.
        mPositioner.setInterval(mAxes);

        mGridRenderer.setPositioner(mPositioner);
        mECGLineRenderer.setPositioner(mPositioner);
    }

}
