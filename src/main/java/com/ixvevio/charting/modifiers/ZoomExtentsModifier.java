/*
 * Zooms the parent surface to its data extents when the configured gesture occurs; the direction
 * and the animation come from settings. Each gesture callback calls its base handler first, then
 * zooms if the gesture matches executeOn.
 */
package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;

import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.visuals.IIxveVioSurface;

public class ZoomExtentsModifier extends GestureModifierBase {
    public static final long DEFAULT_ANIMATION_DURATION = 500L;

    private ExecuteOn executeOn = ExecuteOn.SingleTap;
    private XyDirection xyDirection = XyDirection.XyDirection;
    private boolean isAnimated = true;

    /**
     * Construction replaces the field's SingleTap default with DoubleTap, so double tap is the
     * default in effect, and it turns on receiving of handled events.
     */
    public ZoomExtentsModifier() {
        setReceiveHandledEvents(true);
        setExecuteOn(ExecuteOn.DoubleTap);
    }

    public final ExecuteOn getExecuteOn() {
        return executeOn;
    }

    public final void setExecuteOn(ExecuteOn executeOn) {
        this.executeOn = executeOn;
    }

    public final XyDirection getXyDirection() {
        return xyDirection;
    }

    public final void setXyDirection(final XyDirection direction) {
        this.xyDirection = direction;
    }

    public final boolean getIsAnimated() {
        return isAnimated;
    }

    public final void setIsAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        boolean handled = super.onDoubleTap(e);

        // The handled flag keeps whatever the base returned unless this gesture is the trigger, in
        // which case it becomes true.
        if (executeOn == ExecuteOn.DoubleTap) {
            performZoom();
            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean handled = super.onSingleTapConfirmed(e);

        if (executeOn == ExecuteOn.SingleTap) {
            performZoom();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);

        // Long press returns nothing, so unlike the other gestures no handled flag is reported
        // after zooming.
        if (executeOn == ExecuteOn.LongPress) {
            performZoom();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = super.onFling(e1, e2, velocityX, velocityY);

        if (executeOn == ExecuteOn.Fling) {
            performZoom();
            handled = true;
        }

        return handled;
    }

    /**
     * Does nothing while there is no parent surface. The duration is 500 when animated and 0
     * otherwise. XyDirection zooms both axes, YDirection only the Y axes, and any other value only
     * the X axes.
     */
    protected void performZoom() {
        IIxveVioSurface surface = getParentSurface();

        if (surface != null) {
            final long duration = isAnimated ? DEFAULT_ANIMATION_DURATION : 0;

            if (xyDirection == XyDirection.XyDirection) {
                surface.animateZoomExtents(duration);
            } else if (xyDirection == XyDirection.YDirection) {
                surface.animateZoomExtentsY(duration);
            } else {
                surface.animateZoomExtentsX(duration);
            }
        }
    }
}
