/*
 * Draws grid lines into the inherited offscreen bitmap, mapping axis values to pixels through a
 * Positioner that the owning chart replaces via setPositioner. draw clears the bitmap, draws the
 * vertical and horizontal lines and copies the bitmap to the view canvas.
 */
package com.dalnevel.chart.v2.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.dalnevel.chart.v2.Positioner;

public class GridRenderer extends Renderer {

    protected Paint mLinePaint = new Paint();

    private Positioner mPositioner = new Positioner();

    private int mXterm = 2;
    private int mYterm = 2;

    public GridRenderer() {
    }

    /**
     * Only this constructor and init configure the paint; the no-argument constructor leaves it at
     * Paint defaults until init runs.
     */
    public GridRenderer(Positioner posisioner) {
        super();
        mPositioner = posisioner;
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.argb(255, 202, 202, 202));
        mLinePaint.setStrokeWidth(2f);
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void init(RectF rect) {
        setSize(rect);
        mLinePaint.setColor(Color.argb(255, 202, 202, 202));
        mLinePaint.setStrokeWidth(2f);
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setPositioner(Positioner positioner) {
        mPositioner = positioner;
    }

    public void rendererAxis(int axisdirection) {
        if (getCanvas() != null) {
            int interval = 0;
            float xPos = 0;
            float yPos = 0;

            // Direction 0 draws vertical lines, 1 horizontal lines and 2 both.
            if (axisdirection == 0 || axisdirection == 2) {
                // Integer division can leave the last line short of the maximum: maximum X 100
                // with 3 terms gives interval 33 and lines at 0, 33, 66 and 99.
                interval = mPositioner.getMaximumX() / mXterm;
                for (int i = 0; i < mXterm + 1; i++) {
                    xPos = mPositioner.getXposition(i * interval);
                    getCanvas().drawLine(xPos, mPositioner.getYposition(0), xPos, mPositioner.getYposition(mPositioner.getMaximumY()), mLinePaint);
                }
            }
            if (axisdirection == 1 || axisdirection == 2) {
                interval = mPositioner.getMaximumY() / mYterm;
                for (int i = 0; i < mYterm + 1; i++) {
                    yPos = mPositioner.getYposition(i * interval);
                    getCanvas().drawLine(mPositioner.getXposition(0), yPos, mPositioner.getXposition(mPositioner.getMaximumX()), yPos, mLinePaint);
                }
            }
        }
    }

    public void setAxis(int xTerm, int yTerm) {
        // Terms are clamped to at least 1, which keeps the divisions in rendererAxis from dividing
        // by zero.
        mXterm = (xTerm < 1) ? 1 : xTerm;
        mYterm = (yTerm < 1) ? 1 : yTerm;
    }

    /**
     * 데이터를 캔버스에 그린다.
     *
     * @param canvas 화면에 그린다.
     */
    @Override
    public void draw(Canvas canvas) {
        if (getBitmap() != null) {
            getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
            rendererAxis(2);
            canvas.drawBitmap(getBitmap(), 0, 0, null);
        }
    }

}
