/*
 * Declares a double-to-double X position conversion and a void Y-position method.
 */
package com.dalnevel.chart.v2;

public interface ChartInterface {
    public double getXposition(double pos);

    public void getYposition();
}
