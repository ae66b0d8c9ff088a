/*
 * Zooms the chart's axes in response to pinch gestures. onScaleBegin stores the gesture focus as
 * zoomCenter. Each onScale turns the detector's step factor into a signed amount and zooms the X
 * axes, the Y axes or both, according to xyDirection. Each axis splits the amount between its two
 * ends in proportion to where the center lies along that axis.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.Collection;

public class PinchZoomModifier extends ScaleModifierBase
{
    /**
     * Multiplies the amount of each gesture step before it reaches the axes.
     */
    private float scaleFactor = 2f;
    private XyDirection xyDirection = XyDirection.XyDirection;

    private final PointF zoomCenter = new PointF();

    public final float getScaleFactor()
    {
        return scaleFactor;
    }

    public final void setScaleFactor(float scaleFactor)
    {
        this.scaleFactor = scaleFactor;
    }

    public final XyDirection getXyDirection()
    {
        return xyDirection;
    }

    public final void setXyDirection(XyDirection xyDirection)
    {
        this.xyDirection = xyDirection;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector)
    {
        // A step factor of 1.1 gives 0.1, which is negated to -0.1; with scaleFactor 2, zoomBy
        // then receives -0.2 split across both ends. Spreading the fingers gives a negative amount
        // and pinching gives a positive one.
        float scaleFactor = scaleGestureDetector.getScaleFactor() - 1;

        performZoom(zoomCenter, -scaleFactor, -scaleFactor);

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector)
    {
        final float x = scaleGestureDetector.getFocusX();
        final float y = scaleGestureDetector.getFocusY();

        // Set only at the start of a gesture, so every step zooms about the same point.
        zoomCenter.set(x, y);

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector)
    {
    }

    protected void performZoom(PointF zoomCenter, double accumulateFactorX, double accumulateFactorY)
    {
        if (xyDirection == XyDirection.XDirection || xyDirection == XyDirection.XyDirection)
        {
            zoomAxes(scaleFactor * accumulateFactorX, zoomCenter, getXAxes());
        }
        if (xyDirection == XyDirection.YDirection || xyDirection == XyDirection.XyDirection)
        {
            zoomAxes(scaleFactor * accumulateFactorY, zoomCenter, getYAxes());
        }
    }
    private void zoomAxes(double scaleFactor, PointF zoomCenter, Collection<IAxis> axes)
    {
        for (IAxis axis : axes)
        {
            zoomAxis(zoomCenter, axis, scaleFactor);
        }
    }
    private void zoomAxis(PointF zoomCenter, IAxis axis, double scaleFactor)
    {
        int viewHeight = getAxisLength(axis);

        // Horizontal axes use x; vertical axes use the distance up from the bottom, height minus
        // y.
        float pixelValue = axis.isHorizontalAxis() ? zoomCenter.x : viewHeight - zoomCenter.y;

        // Horizontal Y axes and vertical X axes count as top-to-bottom; flipping the coordinates
        // inverts that, and either case swaps the two offsets.
        boolean isTopToBottom = axis.isHorizontalAxis() && !axis.isXAxis() || !axis.isHorizontalAxis() && axis.isXAxis();

        final boolean isSpecialCase =
                (isTopToBottom && !axis.getFlipCoordinates())
                        || (!isTopToBottom && axis.getFlipCoordinates());

        // For a 100-pixel axis with the center at 25 and an amount of -0.2, fromOffset is -0.05
        // and toOffset is -0.15.
        final double fromOffset = (pixelValue / viewHeight) * scaleFactor;
        final double toOffset = (1 - (pixelValue / viewHeight)) * scaleFactor;

        if (isSpecialCase)
        {
            axis.zoomBy(toOffset, fromOffset);
        }
        else
        {
            axis.zoomBy(fromOffset, toOffset);
        }
    }

    private int getAxisLength(IAxis axis)
    {
        int viewHeight = axis.isHorizontalAxis() ? axis.getLayoutWidth() : axis.getLayoutHeight();
        // A GONE axis has no layout size, so the parent surface's width or height is used when a
        // surface is present.
        if (axis.getVisibility() == View.GONE)
        {
            IIxveVioSurface surface = getParentSurface();
            if (surface != null)
            {
                viewHeight = axis.isHorizontalAxis() ? surface.getWidth() : surface.getHeight();
            }
        }
        return viewHeight;
    }


}
