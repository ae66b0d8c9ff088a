// Stand-in for the missing part of the com.ixvevio charting library: class ViewUtil,
// hit testing and point translation between views.
package com.ixvevio.core.utility;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;

public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * Whether the point, in the view's own coordinates, lies inside the view.
     */
    public static boolean isPointWithinBounds(View view, float x, float y) {
        return x >= 0 && y >= 0 && x <= view.getWidth() && y <= view.getHeight();
    }

    /**
     * Whether the point, in relativeTo's coordinates, lies inside the view.
     */
    public static boolean isPointWithinBounds(View view, float x, float y, IHitTestable relativeTo) {
        final PointF point = new PointF(x, y);
        translateFrom(view, point, relativeTo);
        return isPointWithinBounds(view, point.x, point.y);
    }

    /**
     * Moves the point from the view's coordinates into relativeTo's. Returns false when
     * relativeTo is not a view, leaving the point as it was.
     */
    public static boolean translatePoint(View view, PointF point, IHitTestable relativeTo) {
        if (!(relativeTo instanceof View)) return false;
        final int[] offset = offset(view, (View) relativeTo);
        point.offset(offset[0], offset[1]);
        return true;
    }

    public static boolean getBoundsRelativeTo(View view, IHitTestable relativeTo, Rect outRect) {
        outRect.set(0, 0, view.getWidth(), view.getHeight());
        if (!(relativeTo instanceof View)) return false;
        final int[] offset = offset(view, (View) relativeTo);
        outRect.offset(offset[0], offset[1]);
        return true;
    }

    public static boolean getBoundsRelativeTo(View view, IHitTestable relativeTo, RectF outRect) {
        final Rect rect = new Rect();
        final boolean result = getBoundsRelativeTo(view, relativeTo, rect);
        outRect.set(rect);
        return result;
    }

    private static void translateFrom(View view, PointF point, IHitTestable relativeTo) {
        if (relativeTo instanceof View) {
            final int[] offset = offset(view, (View) relativeTo);
            point.offset(-offset[0], -offset[1]);
        }
    }

    /**
     * Position of view's origin in target's coordinates.
     */
    private static int[] offset(View view, View target) {
        final int[] viewLocation = new int[2];
        final int[] targetLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        target.getLocationInWindow(targetLocation);
        return new int[]{viewLocation[0] - targetLocation[0], viewLocation[1] - targetLocation[1]};
    }
}
