package com.dalnevel.chart.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalnevel.chart.Entry;
import com.dalnevel.chart.renderer.GridRenderer;
import com.dalnevel.chart.renderer.LineRenderer;

/**
 * Chart의 기본 클라스 <br><br>
 *
 * Axes, Positioner, Grid와 Line Renderer를 가지고, 서브 클라스(ECGChart, StressChart)가 크기와 그리기를 정한다.
 */
public abstract class Chart extends ViewGroup {

    protected RectF mChartRect = new RectF();

    protected Axes mAxes = new Axes();

    protected Positioner mPositioner = new Positioner(mAxes, 1, 1);

    protected GridRenderer mGridRenderer = new GridRenderer(mPositioner);

    protected LineRenderer mLineRenderer = new LineRenderer(mPositioner);

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * 차트에 데이터를 추가한다.
     * @param yValue y 값
     */
    public void put(float yValue) {
        mLineRenderer.addEntry(new Entry(mLineRenderer.getEntrySize(), yValue));
        invalidate();
    }

    /**
     * 차트에 데이터를 추가한다.
     * @param entry 추가할 entry
     */
    public void put(Entry entry) {
        mLineRenderer.addEntry(entry);
        invalidate();
    }

    /**
     * 데이터를 초기화한다.
     */
    public void reset() {
        mLineRenderer.reset();
        invalidate();
    }

    /**
     * Axes를 설정한다.
     */
    public void setAxes(int maxX, int minX, int maxY, int minY) {
        mAxes.setAxes(maxX, minX, maxY, minY);
        mPositioner.setInterval(mAxes);

        mGridRenderer.setPositioner(mPositioner);
        mLineRenderer.setPositioner(mPositioner);
    }

    /**
     * Grid의 간격을 설정한다.
     * @param xTerm x축 간격 수
     * @param yTerm y축 간격 수
     */
    public void setGrid(int xTerm, int yTerm) {
        mGridRenderer.setAxis(xTerm, yTerm);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mGridRenderer.draw(canvas);
        mLineRenderer.draw(canvas);
    }
}
