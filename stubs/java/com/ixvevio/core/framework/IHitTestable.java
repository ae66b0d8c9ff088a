// Stand-in for the missing part of the com.ixvevio charting library: something with on-screen bounds that points can be tested against and translated into.
package com.ixvevio.core.framework;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public interface IHitTestable {
    boolean isPointWithinBounds(float x, float y);

    boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo);

    boolean translatePoint(PointF point, IHitTestable relativeTo);

    boolean getBoundsRelativeTo(Rect outRect, IHitTestable relativeTo);

    boolean getBoundsRelativeTo(RectF outRect, IHitTestable relativeTo);
}
