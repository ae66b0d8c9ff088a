/*
 * Keeps a growing list of Double values and draws a window of gRangemaxX of them as a rounded
 * polyline, with optional circle markers. addValue appends a value and calls updateDimensions,
 * which moves dataPosition to the list size and recomputes the pixel intervals from the current
 * size and ranges. draw rebuilds the paths with setupPath, using dataPosition as the index just
 * past the last value shown. dragTo shifts that index by the drag distance, and setPos pulls it
 * back within the list.
 */
package com.dalnevel.chart.v1;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import java.util.ArrayList;

public class DrawSeries {

    public static final int LEFT = 0 ;
    public static final int RIGHT = 1 ;
    private final int DEFAULT_COLOR = 0xff93d2c1;
    // Drawing area
    private float gWidth = 0, gHeight = 0;
    // Display composition
    protected int DISPLAY_DATA_NUM = 100;
    /**
     * Pixels of drag per data step; dragTo divides the drag distance by it.
     */
    protected int resolutionX = 1 ;
    protected int gRangemaxX = DISPLAY_DATA_NUM;
    protected int gRangemaxY = DISPLAY_DATA_NUM;
    // Recording length for display
    protected int dataPosition = 0;

    // Option
    protected int gDirection;
    private float gIntervalX = 1;
    private float gIntervalY = 1;

    // Lists
    private java.util.ArrayList<Double> gData = new java.util.ArrayList<Double>();
    private Path gPath = null, gMarkerPath = null;
    private Paint gPaint = null;
    private int gLineColor = DEFAULT_COLOR;
    private boolean isShowMarker = false;

    // /////////////////////////////////////////////////////////////////////////
    // Constructor
    // /////////////////////////////////////////////////////////////////////////
    public DrawSeries(float wid, float hei) {
        gDirection = RIGHT ;
        gData      = new java.util.ArrayList<Double>();
        gPath      = new Path();
        gMarkerPath = new Path();
        gPaint     = new Paint();
        gPaint.setAntiAlias(true);
        gPaint.setColor(gLineColor);
        gPaint.setStrokeWidth(4);
        gPaint.setStyle(Paint.Style.STROKE);
        // The line's joints are rounded with a radius of 20 pixels.
        PathEffect effect = new CornerPathEffect(20);
        gPaint.setPathEffect(effect);
        setSize(wid, hei);
    }
    //////////////////////////////////////////////
    //
    // Options
    //
    //////////////////////////////////////////////
    public void setDirection(int direction) {
        gDirection = direction ;
    }
    
    
    /**
     * The new size reaches the intervals only at the next updateDimensions, which runs from
     * addValue or resetData; setRangeMax works the same way.
     */
    public DrawSeries setSize(float wid, float hei){
        gWidth = wid ;
        gHeight = hei ;
        return this ;
    }

    public DrawSeries setRangeMax(int xR, int yR) {
        gRangemaxX = xR ;
        gRangemaxY = yR ;
        return this;
    }

    public DrawSeries setLineColor(int clr) {
        gLineColor = clr ;
        gPaint.setColor(gLineColor);
        return this;
    }
    public int getLineColor() {
        return gLineColor;
    }

    //////////////////////////////////////////////
    //
    // Data Handling
    //
    //////////////////////////////////////////////
    public void addValue(Double val) {
        gData.add(val);
        updateDimensions();
    }
    public synchronized void resetData() {
        // Lists of two or fewer values are left untouched.
        if (gData.size() > 2) {
            gData.clear();
            updateDimensions();
        }
    }

    public void draw(Canvas canvas) {
        setupPath();
        canvas.drawPath(gPath, gPaint);
        if(isShowMarker== true ) {
            canvas.drawPath(gMarkerPath, gPaint);
        }
    }

    public void setupPath() {

        // Below two values setupPath returns without touching either path, so draw strokes
        // whatever paths were last built.
        if ( dataPosition < 2 || gData.size() < 2) {
            return;
        }

        if(gDirection == DrawSeries.LEFT) {
            // Sweep mode draws the current page of gRangemaxX values from the left edge. With
            // range 100 and position 250, values 200 to 249 go to units 0 to 49. At position 300
            // the page starts at 200 and all of it is drawn.
            int dataX = Math.min(gRangemaxX, (dataPosition - 1) % gRangemaxX + 1);
            int firstIndex = gRangemaxX * ((dataPosition - 1) / gRangemaxX);

            gPath.reset();
            gPath.moveTo(getXpos(0), getYpos(gData.get(firstIndex)));
            gMarkerPath.reset() ;

            for (int i = 0,index=firstIndex;i < dataX;i++,index++) {
                float x = getXpos(i);
                float y = getYpos(gData.get(index));
                gPath.lineTo(getXpos(i), getYpos(gData.get(index)));
                gMarkerPath.moveTo(x, y) ;
                gMarkerPath.addCircle(x, y, 3, Path.Direction.CCW);
            }
        }else{

            // Scroll mode right-aligns the window: dataX is the first x unit used and firstIndex
            // is the first value. Example: range 100 and position 30 give dataX 70 and firstIndex
            // 0, so values 0 to 29 land on units 70 to 99. Position 250 gives dataX 0, with values
            // 150 to 249 on units 0 to 99.
            int dataX   = Math.max(0,gRangemaxX - dataPosition);
            int firstIndex = (dataPosition - Math.min(gRangemaxX ,dataPosition));

            gPath.reset();
            gPath.moveTo(getXpos(dataX), getYpos(gData.get(firstIndex)));
            gMarkerPath.reset() ;

            for (int i = dataX+1 ,index=firstIndex+1;i < gRangemaxX;i++,index++) {
                float x = getXpos(i);
                float y = getYpos(gData.get(index));
                gPath.lineTo(x, y);
                gMarkerPath.moveTo(x, y) ;
                gMarkerPath.addCircle(x, y, 3, Path.Direction.CCW);
            }
        }
    }

    protected void updateDimensions() {

        dataPosition = gData.size();

        // Example: width 400 and range 100 give 4 pixels per value. Because the division is in
        // float, a range of 0 makes the intervals infinite or NaN.
        gIntervalX = gWidth / (float) gRangemaxX;
        gIntervalY = gHeight / (float) gRangemaxY;

    }

    private float getXpos(int pos) {
        // Clamps the result to 0 through gWidth, so units beyond the range sit on the right edge.
        float realPos = (float) (gIntervalX * pos);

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
        // Flips y so that 0 is at the bottom; values above gRangemaxY clamp to the top and
        // negative values clamp to the bottom.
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
    

    // /////////////////////////////////////////////////////////////////////////
    // Drawing position Control
    // /////////////////////////////////////////////////////////////////////////

    public int dragTo(float xPos, float relatedXPos, boolean force) {

        // Changing dataPosition only if a full range of data is shown
        if (dataPosition >= gRangemaxX) {
            // Dragging right moves the window toward older values. Example: range 100, 300 values,
            // position 300 and a move from 130 to 150 with resolution 1 subtract 20, giving 280.
            // The result is then clamped between the range and the list size.
            dataPosition -= Math.round((relatedXPos - xPos)/resolutionX);
            if (dataPosition > gData.size()) {
                dataPosition = gData.size();
            } else if (dataPosition < gRangemaxX) {
                dataPosition = gRangemaxX;
            }
        }
        return dataPosition;
    }

    public int setPos(double position, boolean force) {
        // Clamps dataPosition into gRangemaxX..data size, never past data size, and returns it.
        if (dataPosition > gData.size()) {
            dataPosition = gData.size();
        } else if (dataPosition < gRangemaxX) {
            // Example: with 30 values and range 100 the position becomes 30, not 100.
            dataPosition = Math.min(gRangemaxX, gData.size());
        }
        return dataPosition;

    }
    
    /**
     * Returns the list itself, so values added through it skip updateDimensions, and dataPosition
     * and the intervals do not follow until the next addValue.
     */
    public ArrayList<Double> getData(){
    	return this.gData;
    }
}
