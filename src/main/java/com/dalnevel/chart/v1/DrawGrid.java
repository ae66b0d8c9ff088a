/*
 * Draws a chart background and grid lines on a canvas whose origin is the chart's top-left corner.
 * The constructor and setSize store 90 percent of the given height. The fill, border and line
 * paints are built once and recolored by the chained setters. setRange stores the data range and
 * derives the per-unit pixel intervals that getXpos and getYpos use, while drawFixedGrid spaces
 * its lines from the x range alone. draw paints the background or border, then the grid, then an
 * optional red center line.
 */
package com.dalnevel.chart.v1;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

public class DrawGrid {

    public static final int X_AXIS = 0;
    public static final int Y_AXIS = 1;
    public static final int XY_AXIS = 2;

    /**
     * Index steps at which drawDefualtGrid thickens vertical lines: width 3 at multiples of 200
     * and width 2 at multiples of 100.
     */
    private final int SAMPLING_RATE = 200;
    private final int LIGHT_GRAY = -425680736;
    private final int DEFAULT_INTERVAL = 10;
    private final float BORDER_WIDTH = 1.5f;
    // Display composition
    private float gWidth = 0, gHeight = 0;
    /**
     * Pixels per data unit on each axis; setRange recomputes them from the current size.
     */
    private float gIntervalX = (float)DEFAULT_INTERVAL, gIntervalY = (float)DEFAULT_INTERVAL;
    private int gRangeX = 1;
    private int gRangeY = 1;
    private int gBkColor = LIGHT_GRAY;
    private int gLineColor = -1;
    // Paint objects
    private Paint gFillPaint = null, gBorderPaint = null;
    private Paint gGridPaint = null, gSubGridPaint = null;

    // Option
    private boolean gBorder = true;
    private boolean gRound = false;
    private boolean gCenterLine = false;
    /**
     * X_AXIS draws only horizontal lines, Y_AXIS only vertical ones and XY_AXIS both.
     */
    private int gAxisGridMode = XY_AXIS;

    private int mXterm = 5;           // the term of lines along x
    private int mYterm = 4;          // the term of lines in height

    // /////////////////////////////////////////////////////////////////////////
    // Constructor
    // /////////////////////////////////////////////////////////////////////////
    public DrawGrid(float wid, float hei) {
        gWidth = wid;
        // Only 90 percent of the given height is used for the grid; setSize follows the same rule.
        gHeight = hei*0.9f;
        gIntervalY = 10;
        gIntervalX = 10;
        gBkColor = LIGHT_GRAY;
        gLineColor = 0xffcccccc;
        gFillPaint = new Paint();
        gFillPaint.setAntiAlias(true);
        gFillPaint.setStyle(Paint.Style.FILL);

        // Copied from the fill paint before its color is set, so the border keeps Paint's default
        // color until setLineColor is called.
        gBorderPaint = new Paint(gFillPaint);
        gBorderPaint.setStyle(Paint.Style.STROKE);
        gBorderPaint.setStrokeWidth(BORDER_WIDTH);
        gFillPaint.setColor(gBkColor);


        // The grid paint takes its stroke style from the border paint; the sub-grid paint then
        // copies the grid paint and adds a dash of 2 pixels on, 2 off.
        gGridPaint = new Paint(gBorderPaint);
        gGridPaint.setStrokeWidth(3);
        gGridPaint.setColor(gLineColor);

        gSubGridPaint = new Paint(gGridPaint);
        DashPathEffect dashPath = new DashPathEffect(new float[]{2, 2}, 2);
        gSubGridPaint.setPathEffect(dashPath);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Option functions
    // /////////////////////////////////////////////////////////////////////////
    public DrawGrid setAxisMode(int mode) {
        gAxisGridMode = mode;
        return this;
    }
    public DrawGrid setCenterLine(boolean bSet) {
        gCenterLine = bSet;
        return this;
    }
    public DrawGrid setBorder(boolean bSet) {
        gBorder = bSet;
        return this;
    }
    public DrawGrid setRound(boolean bSet) {
        gRound = bSet;
        return this;
    }
    // /////////////////////////////////////////////////////////////////////////
    // Color functions
    public DrawGrid setBkColor(int color) {
        gBkColor = color;
        gFillPaint.setColor(gBkColor);
        return this;
    }
    public DrawGrid setLineColor(int color) {
        gLineColor = color;
        gGridPaint.setColor(gLineColor);
        gSubGridPaint.setColor(gLineColor);
        gBorderPaint.setColor(gLineColor);
        return this;
    }
    /**
     * drawFixedGrid resets the main paint's width to 3 or 2 on every solid line, so mainSize is
     * replaced once the grid is drawn, while subSize stays in effect for the dashed lines.
     */
    public DrawGrid setLinesWidth(float mainSize, float subSize) {
        gGridPaint.setStrokeWidth(mainSize);
        gSubGridPaint.setStrokeWidth(subSize);

        return this;
    }
    /**
     * Does not recompute gIntervalX and gIntervalY; call setRange afterwards so getXpos and
     * getYpos follow the new size.
     */
    public void setSize(float wid, float hei) {
        gWidth = wid;
        gHeight = hei*0.9f;
    }

    public DrawGrid setGridTerm(int xTerm,int yTerm) {
        mXterm   = xTerm;
        mYterm   = yTerm;
        return this;
    }
    // /////////////////////////////////////////////////////////////////////////
    // Range functions
    public int getTerm(int mode) {
        // Any mode other than X_AXIS, including XY_AXIS, returns the y term.
        int term;
        if (mode == DrawGrid.X_AXIS) {
            term = mXterm;
        } else {
            term = mYterm;
        }
        return term;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Range functions
    public void setRange(int rangeX, int rangeY) {
        gRangeX = rangeX ;
        gRangeY = rangeY ;
        // Example: width 600 and range 200 give 3 pixels per x unit. Because the division is in
        // float, a range of zero gives an infinite interval rather than an exception.
        gIntervalX = gWidth / (float)rangeX;
        gIntervalY = gHeight / (float)rangeY;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Drawing functions
    // /////////////////////////////////////////////////////////////////////////
    public void draw(Canvas canvas) {
        // Coordinates are relative to the canvas origin, so the grid fills the canvas from its
        // top-left corner.
        RectF rt = new RectF(0, 0, gWidth, gHeight);
        int round=16;

        // Both rounded branches fill the background with a corner radius of 16. A border without
        // rounding strokes a square outline, and with neither option set no background or border
        // is drawn.
        if (gBorder && gRound) {
            canvas.drawRoundRect(rt, round, round, gFillPaint);
        } else if (!gBorder && gRound) {
            canvas.drawRoundRect(rt, round, round, gFillPaint);
        } else if (gBorder && !gRound) {
            canvas.drawRect(rt, gBorderPaint);
        }

        drawFixedGrid(canvas);

        if (gCenterLine) {
            // The shared grid paint turns red only for this line and goes back to the line color
            // afterwards, because later draws reuse it.
            gGridPaint.setColor(Color.RED);
            canvas.drawLine(gWidth*0.5f, 0,
                    gWidth*0.5f, gHeight, gGridPaint);
            gGridPaint.setColor(gLineColor);
        }
    }


    /**
     * Places lines in data units through getXpos and getYpos, so setRange must have run for the
     * spacing to match the range. Horizontal lines fall every gRangeY / mYterm units by integer
     * division: range 100 with 4 terms gives lines at 0, 25, 50, 75 and 100. An mYterm of zero
     * throws ArithmeticException.
     */
    public void drawDefualtGrid(Canvas canvas){
        // Horizontal lines
        int yInterval = gRangeY / mYterm;

        if (gAxisGridMode == X_AXIS || gAxisGridMode == XY_AXIS) {
            for (int i = 0; i <= mYterm; i++) {
                // With fewer than 5 terms only the bottom line, i = 0, gets the thick solid width
                // and the rest are dashed.
                if (i % 10 == 0) {
                    gGridPaint.setStrokeWidth(3);
                    canvas.drawLine(0.75f, getYpos(i * yInterval), gWidth - 0.75f, getYpos(i * yInterval),
                            gGridPaint);
                } else if (i % 5 == 0) {
                    gGridPaint.setStrokeWidth(2);
                    canvas.drawLine(0.75f, getYpos(i * yInterval), gWidth - 0.75f, getYpos(i * yInterval),
                            gGridPaint);
                } else {
                    canvas.drawLine(0.75f, getYpos(i * yInterval), gWidth - 0.75f, getYpos(i * yInterval),
                            gSubGridPaint);
                }
            }
        }

        // Vertical lines
        int xSize = gRangeX;

        if (gAxisGridMode == Y_AXIS || gAxisGridMode == XY_AXIS) {
            for (int i = 0; i <= xSize; i++) {

                // Vertical lines appear at every mXterm-th unit of the x range; an mXterm of zero
                // throws ArithmeticException here.
                if(i % mXterm==0) {
                    if (i % (SAMPLING_RATE) == 0) {
                        gGridPaint.setStrokeWidth(3);
                        canvas.drawLine(getXpos(i), 0.75f, getXpos(i), gHeight - 0.75f,
                                gGridPaint);
                    } else if (i % (SAMPLING_RATE / 2) == 0) {
                        gGridPaint.setStrokeWidth(2);
                        canvas.drawLine(getXpos(i), 0.75f, getXpos(i), gHeight - 0.75f,
                                gGridPaint);
                    } else {
                        canvas.drawLine(getXpos(i), 0.75f, getXpos(i), gHeight - 0.75f,
                                gSubGridPaint);
                    }
                }
            }
        }
    }




    /**
     * Spaces lines every 20 x-range units, converted to pixels, on both axes, so the cells are
     * square. Example: width 600 and range 200 give 60 pixels, 10 terms and 11 vertical lines from
     * 0 to 600, and a height of 270 gives 4 terms with horizontal lines at 0 to 240. gRangeX stays
     * 1 until setRange is called.
     */
    public void drawFixedGrid(Canvas canvas){
        // Vertical lines

        float standardSize = ((float)(gWidth /gRangeX) * 20 );

        int xTerm  = (int)(gWidth /standardSize);
        int yTerm  =(int)(gHeight/standardSize);
        Paint pnt = null;
        if (gAxisGridMode == Y_AXIS || gAxisGridMode == XY_AXIS) {
            for (int i = 0; i <= xTerm; i++) {
                // Every tenth line is solid at width 3, every fifth is solid at width 2 and the
                // rest are dashed; counting starts at the left edge.
                if (i % 10 == 0) {
                    gGridPaint.setStrokeWidth(3);
                    pnt = gGridPaint;
                } else if (i % 5 == 0) {
                    gGridPaint.setStrokeWidth(2);
                    pnt = gGridPaint;
                } else {
                    pnt = gSubGridPaint;
                }
                canvas.drawLine(i*standardSize, 0.75f, i*standardSize, gHeight - 0.75f, pnt);
            }
        }

        // Horizontal lines
        if (gAxisGridMode == X_AXIS || gAxisGridMode == XY_AXIS) {
            // Horizontal lines are counted from the top edge, whereas drawDefualtGrid counts from
            // the bottom.
            for (int i = 0; i <= yTerm; i++) {
                if (i % 10 == 0) {
                    gGridPaint.setStrokeWidth(3);
                    pnt = gGridPaint;
                } else if (i % 5 == 0) {
                    gGridPaint.setStrokeWidth(2);
                    pnt = gGridPaint;
                } else {
                    pnt = gSubGridPaint;
                }
                canvas.drawLine(0.75f, i*standardSize,
                        gWidth - 0.75f, i*standardSize,
                        pnt);
            }
        }
    }


    // /////////////////////////////////////////////////////////////////////////
    private float getXpos(double pos) {
        // Clamps the result to 0 through gWidth; negative and NaN results become 0.
        float realPos = (float) (gIntervalX * pos) ;

        if (realPos > 0) {
            if (realPos > gWidth) {
                realPos = gWidth;
            }
        } else {
            realPos = 0;
        }

        return realPos;
    }

    private float getYpos(double pos) {
        // The y axis is flipped so that value 0 sits at the bottom: height 270 with 2.7 pixels per
        // unit maps 25 to 202.5. Results are clamped to 0 through gHeight.
        float realPos = (float) (gHeight - (gIntervalY * pos));

        if (realPos > 0) {
            if (realPos > gHeight) {
                realPos = gHeight;
            }
        } else {
            realPos = 0;
        }

        return realPos;
    }
}
