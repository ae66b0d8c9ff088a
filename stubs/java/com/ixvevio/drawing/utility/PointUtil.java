// Stand-in for the missing part of the com.ixvevio charting library: plane geometry helpers for hit testing (distances, bounds, triangles, line intersection).
package com.ixvevio.drawing.utility;

import android.graphics.PointF;

public final class PointUtil {
    private PointUtil() {
    }

    /** Distance between two points, truncated to whole pixels. */
    public static int distance(float x1, float y1, float x2, float y2) {
        return (int) Math.hypot(x2 - x1, y2 - y1);
    }

    /** Distance from (x, y) to the infinite line through (x1, y1) and (x2, y2). */
    public static float distanceFromLine(float x, float y, float x1, float y1, float x2, float y2) {
        final double dx = x2 - x1;
        final double dy = y2 - y1;
        final double length = Math.hypot(dx, dy);
        if (length == 0) {
            return (float) Math.hypot(x - x1, y - y1);
        }
        return (float) (Math.abs(dy * x - dx * y + x2 * y1 - y2 * x1) / length);
    }

    /** Distance from (x, y) to the segment from (x1, y1) to (x2, y2). */
    public static float distanceFromLineSegment(float x, float y, float x1, float y1, float x2, float y2) {
        final double dx = x2 - x1;
        final double dy = y2 - y1;
        final double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((x - x1) * dx + (y - y1) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return (float) Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy));
    }

    /** Whether (x, y) lies in the rectangle from (left, top) to (right, bottom), edges included. */
    public static boolean isInBounds(float x, float y, float left, float top, float right, float bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public static boolean isPointInTriangle(PointF point, PointF a, PointF b, PointF c) {
        final float d1 = sign(point, a, b);
        final float d2 = sign(point, b, c);
        final float d3 = sign(point, c, a);
        final boolean hasNegative = d1 < 0 || d2 < 0 || d3 < 0;
        final boolean hasPositive = d1 > 0 || d2 > 0 || d3 > 0;
        return !(hasNegative && hasPositive);
    }

    private static float sign(PointF p1, PointF p2, PointF p3) {
        return (p1.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p1.y - p3.y);
    }

    /** Sets result to where the line through a1, a2 meets the line through b1, b2; NaN when they are parallel. */
    public static void lineIntersection2D(PointF result, PointF a1, PointF a2, PointF b1, PointF b2) {
        final float d = (a1.x - a2.x) * (b1.y - b2.y) - (a1.y - a2.y) * (b1.x - b2.x);
        if (d == 0) {
            result.set(Float.NaN, Float.NaN);
            return;
        }
        final float aCross = a1.x * a2.y - a1.y * a2.x;
        final float bCross = b1.x * b2.y - b1.y * b2.x;
        result.set((aCross * (b1.x - b2.x) - (a1.x - a2.x) * bCross) / d,
                (aCross * (b1.y - b2.y) - (a1.y - a2.y) * bCross) / d);
    }
}
