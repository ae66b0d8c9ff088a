package com.dalnevel.chart.v2;

/**
 * canvas 위의 포지션을 구하고 설정하는 클라스 <br><br>
 *
 * 좌측상단이 (0, 0)이고, 우측하단이 (Width, Height)로 설정된다.
 */
public class Positioner {
    private final String TAG = Positioner.class.getSimpleName();

    /**
     * Defaults of 1 keep intervals nonzero before a size is known: width 1 over maximumX 100 gives
     * 0.01.
     */
    private float mWidth = 1;

    private float mHeight = 1;

    /**
     * x Axis의 간격
     */
    private float xInterval = 1;

    /**
     * y Axis의 간격
     */
    private float yInterval = 1;

    private Axes mAxes = new Axes();

    public Positioner() {
    }

    public Positioner(Axes axes, float width, float height) {
        setInterval(axes, width, height);
    }

    /**
     * Axes 값으로 xInterval, yInterval을 계산한다.
     * @param axes x, y Axis의 범위
     */
    public void setInterval(Axes axes) {
        // Stores the reference, so later edits to these Axes change getMaximumX/Y but not the
        // intervals.
        mAxes = axes;

        xInterval = mWidth / axes.maximumX;
        yInterval = mHeight / axes.maximumY;
    }

    /**
     * Axes 값으로 xInterval, yInterval을 계산한다.
     * @param axes x, y Axis의 범위
     * @param width 캔버스의 폭
     * @param height 캔버스의 높이
     */
    public void setInterval(Axes axes, float width, float height) {
        mAxes = axes;

        xInterval = width / axes.maximumX;
        yInterval = height / axes.maximumY;

        mWidth = width;
        mHeight = height;
    }

    /**
     * mAxes is not updated here, so getMaximumX/Y can disagree with these intervals.
     */
    public void setInterval(float numOfX, float width, float numOfY, float height) {
        xInterval = width / numOfX;
        yInterval = height / numOfY;

        mWidth = width;
        mHeight = height;
    }

    public void setIntervalXaxis(float numOfX, float width) {
        xInterval = width / numOfX;
        mWidth = width;
    }

    public void setIntervalYaxis(float numOfY, float height) {
        yInterval = height / numOfY;
        mHeight = height;
    }

    public float getIntervalXaxis() {
        return xInterval;
    }

    public float getIntervalYaxis() {
        return yInterval;
    }


    public int getMaximumX() {
        return mAxes.maximumX;
    }

    public int getMaximumY() {
        return mAxes.maximumY;
    }

    /**
     * Clamped to [0, mWidth]; zero or negative results become 0.
     */
    public float getXposition(float pos) {
        float realPos = xInterval * pos;

        if (realPos > 0) {
            if (realPos > mWidth)
                realPos = mWidth;
        }
        else
            realPos = 0;
        return realPos;
    }

    public float getYposition(float pos) {
        // Y is flipped since canvas y grows downward: height 200 and maximumY 100 give interval 2,
        // so pos 25 maps to 150.
        float realPos = mHeight - (yInterval * pos);
        if (realPos > 0) {
            if (realPos > mHeight)
                realPos = mHeight;
        }
        else
            realPos = 0;
        return realPos;
    }
}
