package com.dalnevel.chart.v2;

/**
 * Plain holder of axis ranges; Positioner divides by maximumX and maximumY, so zero maxima give
 * infinite intervals.
 */
public class Axes {
    /**
     * axis의 최대값
     */
    public int maximumX = 100;
    /**
     * axis의 최소값
     */
    public int minimumX = 0;

    public int maximumY = 100;

    public int minimumY = 0;

    public Axes() {
    }

    /**
     * x축, y축의 최대값과 최소값을 설정한다.
     * @param maxX x축의 최대값
     * @param minX x축의 최소값
     * @param maxY y축의 최대값
     * @param minY y축의 최소값
     */
    public void setAxes(int maxX, int minX, int maxY, int minY) {
        maximumX = maxX;
        minimumX = minX;
        maximumY = maxY;
        minimumY = minY;
    }
}
