/*
 * Pans the chart on a scroll gesture, moving the X axes, the Y axes or both by the finger's
 * travel. A gesture counts only when its down event lands inside the source bounds of an attached
 * surface. That result is kept for the scroll callbacks that follow. All axis changes in one
 * scroll are made inside a single suspended-update block, which is always disposed.
 */
package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IUpdateSuspender;

public class ZoomPanModifier extends GestureModifierBase {
    private XyDirection xyDirection = XyDirection.XyDirection;
    private ClipMode clipMode = ClipMode.None;
    private boolean zoomExtentsY = true;
    /**
     * Set by onDown and read by each later onScroll; while false, scrolling pans nothing.
     */
    private boolean touchInBounds;

    public final XyDirection getXyDirection() {
        return xyDirection;
    }

    public final void setXyDirection(final XyDirection xyDirection) {
        this.xyDirection = xyDirection;
    }

    public final ClipMode getClipModeX() {
        return clipMode;
    }

    public final void setClipModeX(final ClipMode clipModeX) {
        this.clipMode = clipModeX;
    }

    public final boolean getZoomExtentsY() {
        return zoomExtentsY;
    }

    public final void setZoomExtentsY(final boolean zoomExtentsY) {
        this.zoomExtentsY = zoomExtentsY;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        final IIxveVioSurface parentSurface = getParentSurface();
        // A null surface stops the check before the original touch event is read.
        touchInBounds = parentSurface != null && getOriginalTouchEvent().isInSourceBounds;
        return touchInBounds;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean result = false;

        if (touchInBounds) {
            final IIxveVioSurface parentSurface = getParentSurface();
            final IUpdateSuspender suspender = parentSurface.suspendUpdates();
            try {
                if (xyDirection != XyDirection.YDirection) {
                    final IAxis xAxis = getXAxis();
                    final boolean xAxisIsHorizontal = xAxis.isHorizontalAxis();
                    // Only X axes with the same orientation as the primary X axis scroll, each by
                    // the negated distance along that orientation, using the X clip mode; for
                    // example, a distanceX of 12 on a horizontal axis scrolls by -12.
                    for (final IAxis axis : getXAxes()) {
                        final boolean isHorizontal = axis.isHorizontalAxis();
                        if (isHorizontal == xAxisIsHorizontal) {
                            axis.scroll(isHorizontal ? -distanceX : -distanceY, clipMode);
                        }
                    }
                }

                // In X-only mode the Y axes are not scrolled but may be zoomed to their Y extents;
                // in any other mode they scroll unclipped.
                if (xyDirection == XyDirection.XDirection) {
                    if (zoomExtentsY) {
                        parentSurface.zoomExtentsY();
                    }
                } else {
                    for (final IAxis yAxis : getYAxes()) {
                        final boolean isAxisHorizontal = yAxis.isHorizontalAxis();
                        // As with the X axes, the distance is negated here.
                        yAxis.scroll(isAxisHorizontal ? -distanceX : -distanceY, ClipMode.None);
                    }
                }
            } finally {
                // Placed in finally so the suspension is released even if an axis scroll throws.
                suspender.dispose();
            }

            // The scroll is reported as handled only when the down event was in bounds.
            result = true;
        }

        return result;
    }
}
