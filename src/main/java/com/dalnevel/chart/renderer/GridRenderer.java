/*
 * Draws evenly spaced grid lines onto Renderer's offscreen bitmap, using a Positioner to map axis
 * values to pixels. setAxis sets how many intervals each axis is split into, and rendererAxis
 * draws the lines. draw clears the bitmap, draws the lines for both axes and copies the result to
 * the target canvas.
 */
package com.dalnevel.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.dalnevel.chart.v2.Positioner;

public class GridRenderer extends Renderer
{

    protected Paint mLinePaint = new Paint();

    // Axis values
    private Positioner mPositioner = new Positioner();
    /**
     * Number of intervals per axis; setAxis keeps both at least 1, so the spacing division in
     * rendererAxis never divides by zero.
     */
    private int mXterm = 2;
    private int mYterm = 2;

    /**
     * Leaves the paint unstyled; init later applies colour, width and style, but not
     * anti-aliasing.
     */
    public GridRenderer()
    {
    }

    public GridRenderer(Positioner posisioner)
    {
        mPositioner = posisioner;

        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(0xFFCACACA);
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Sizes the bitmap and reapplies the line style, so grids built with either constructor match
     * except for anti-aliasing.
     */
    @Override
    public void init(RectF rect)
    {
        super.setSize(rect);

        mLinePaint.setColor(0xFFCACACA);
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setPositioner(Positioner positioner)
    {
        mPositioner = positioner;
    }

    /**
     * Renderer graph-axis
     *
     * @param axisdirection 0 : X-axis, 1 : Y-axis, 2 : X-axis and Y-axis
     */
    public void rendererAxis(int axisdirection)
    {
        float startx = 0;
        float starty = 0;
        int increasedSize = 0;

        if (getCanvas() != null) {
            if (axisdirection == 0 || axisdirection == 2) {
                // Spacing uses integer division, so the last line can fall short of the far edge.
                // Example: maximum X 101 with 2 terms gives spacing 50 and vertical lines at 0, 50
                // and 100.
                increasedSize = mPositioner.getMaximumX() / mXterm;
                // terms + 1 lines, so both the start edge and the last spaced position get a line.
                for (int i = 0; i < mXterm + 1; i++) {
                    startx = mPositioner.getXposition(i * increasedSize);
                    getCanvas().drawLine(startx, mPositioner.getYposition(0),
                            startx, mPositioner.getYposition(mPositioner.getMaximumY()), mLinePaint);
                }
            }

            if (axisdirection == 1 || axisdirection == 2) {
                // Same spacing rule for horizontal lines that run across the full x range.
                increasedSize = mPositioner.getMaximumY() / mYterm;
                for (int j = 0; j < mYterm + 1; j++) {
                    starty = mPositioner.getYposition(j * increasedSize);
                    getCanvas().drawLine(mPositioner.getXposition(0), starty,
                            mPositioner.getXposition(mPositioner.getMaximumX()), starty, mLinePaint);
                }
            }
        }
    }

    /**
     * Set axis
     *
     * @param xTerm X-axis term
     * @param yTerm Y-axis term
     */
    public void setAxis(int xTerm, int yTerm)
    {
        mXterm = xTerm < 1 ? 1 : xTerm;
        mYterm = yTerm >= 1 ? yTerm : 1;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Nothing is drawn until setSize has created the bitmap; other axisdirection values in
        // rendererAxis draw nothing, so draw asks for both axes with 2.
        if (getBitmap() != null) {
            // Draw Background
            getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // Normal Mode
            rendererAxis(2);
            canvas.drawBitmap(getBitmap(), 0, 0, null);
        }
    }


}
