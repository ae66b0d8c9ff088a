/*
 * Draws an arrow from the first point to the second: a stroked shaft and a filled triangular head
 * whose tip is the second point. Each coordinate update computes the head's two base corners and
 * the point where the shaft meets the head's base, and keeps them in fields. internalDraw
 * recomputes the corners for the triangle but takes the shaft end from the stored field, so a
 * coordinate update must come before drawing. A touch counts when it is near the shaft or inside
 * the stored head triangle.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.PointUtil;

/**
 * Draws an arrow between two points
 */
@SuppressWarnings("unused")
public class LineArrowAnnotation extends LineAnnotationBase {

    private final SmartPropertyFloat.IPropertyChangeListener headChangeListener = new SmartPropertyFloat.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(float oldValue, float newValue) {
            refresh();
        }
    };

    /**
     * Defaults are 8 and 16. In the corner formulas, headWidth is the distance from the tip back
     * along the line to the head's base, and headLength is the offset of each base corner to
     * either side of the line.
     */
    protected final SmartPropertyFloat headLength = new SmartPropertyFloat(headChangeListener, 8);
    protected final SmartPropertyFloat headWidth = new SmartPropertyFloat(headChangeListener, 16);

    private final Path arrowPath = new Path();
    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint();

    /**
     * Written by updateAnnotationCoordinates and read by internalDraw and isPointWithinBounds.
     */
    private final PointF headPointA = new PointF();
    private final PointF headPointB = new PointF();
    private final PointF shaftEnd = new PointF();

    public LineArrowAnnotation(Context context) {
        super(context);
    }

    public LineArrowAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineArrowAnnotation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineArrowAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //region Properties
    public final float getHeadLength() {
        return this.headLength.getValue();
    }

    public final void setHeadLength(float headLength) {
        this.headLength.setStrongValue(headLength);
    }

    public final float getHeadWidth() {
        return this.headWidth.getValue();
    }

    /**
     * @param headWidth The width of the arrow head
     */
    public final void setHeadWidth(float headWidth) {
        this.headWidth.setStrongValue(headWidth);
    }
    //endregion

    @Override
    protected void onStrokeChanged(PenStyle newStroke) {
        if (newStroke != null) {
            newStroke.initPaint(fillPaint);
            newStroke.initPaint(linePaint);
            // Both paints start from the pen; only the head paint is switched to fill, and the
            // shaft paint keeps the pen's style.
            fillPaint.setStyle(Paint.Style.FILL);
        } else {
            // fully transparent white
            linePaint.setColor(0x00FFFFFF);
            fillPaint.setColor(0x00FFFFFF);
        }
    }

    @Override
    protected void updateAnnotationCoordinates(AnnotationCoordinates annotationCoordinates, IAnnotationSurface annotationSurface, ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {

        super.updateAnnotationCoordinates(annotationCoordinates, annotationSurface, xCalculator, yCalculator);

        PointF point1 = annotationCoordinates.pt1;
        PointF point2 = annotationCoordinates.pt2;

        // Direction from the tip back towards the first point; cos and sin form the unit vector
        // along it.
        double angle1 = Math.atan2(point1.y - point2.y, point1.x - point2.x); //angle of line
        float cosAngle1 = (float) Math.cos(angle1);
        float sinAngle1 = (float) Math.sin(angle1);

        final float headLengthValue = getHeadLength();
        final float headWidthValue = getHeadWidth();

        // Each corner is the tip moved headWidth along that direction, plus or minus headLength
        // across it. For pt1 (0,0) and pt2 (100,0) the angle is pi, giving corners (84,-8) and
        // (84,8) with the default sizes.
        float x1 = point2.x + ((headWidthValue * cosAngle1) - (headLengthValue * sinAngle1));
        float y1 = point2.y + ((headWidthValue * sinAngle1) + (headLengthValue * cosAngle1));
        float x2 = point2.x + ((headWidthValue * cosAngle1) + (headLengthValue * sinAngle1));
        float y2 = (headWidthValue * sinAngle1) - (headLengthValue * cosAngle1) + point2.y;

        // The corners are stored for hit-testing, and the shaft end is then taken as the crossing
        // of the line through pt1 and pt2 with the line through the corners: (84,0) in the example
        // above.
        headPointA.set(x1, y1);
        headPointB.set(x2, y2);

        //store the end of the line shaft
        PointUtil.lineIntersection2D(shaftEnd, point1, point2, headPointA, headPointB);
    }

    @Override
    protected void internalDraw(Canvas canvas, PointF point1, PointF point2) {

        // Same corner math as updateAnnotationCoordinates; the two must stay in step, since
        // hit-testing uses the stored corners.
        double angle1 = Math.atan2(point1.y - point2.y, point1.x - point2.x); //angle of line
        float cosAngle1 = (float) Math.cos(angle1);
        float sinAngle1 = (float) Math.sin(angle1);

        final float headLengthValue = getHeadLength();
        final float headWidthValue = getHeadWidth();

        float x1 = point2.x + ((headWidthValue * cosAngle1) - (headLengthValue * sinAngle1));
        float y1 = point2.y + ((headWidthValue * sinAngle1) + (headLengthValue * cosAngle1));
        float x2 = point2.x + ((headWidthValue * cosAngle1) + (headLengthValue * sinAngle1));
        float y2 = (headWidthValue * sinAngle1) - (headLengthValue * cosAngle1) + point2.y;

        arrowPath.moveTo(point2.x, point2.y);
        arrowPath.lineTo(x1, y1);
        arrowPath.lineTo(x2, y2);
        arrowPath.close();

        // The shaft stops at the head's base, and the filled triangle covers the rest up to the
        // tip.
        canvas.drawLine(point1.x, point1.y, this.shaftEnd.x, this.shaftEnd.y, linePaint);
        canvas.drawPath(arrowPath, fillPaint);

        // Rewinding empties the reused path so the next draw does not add to this triangle.
        arrowPath.rewind();
    }

    @Override
    public boolean isPointWithinBounds(float touchX, float touchY) {
        boolean b1 = super.isPointWithinBounds(touchX, touchY);
        PointF point = new PointF(touchX, touchY);
        // Combines the base class distance test on the shaft with a test against the head triangle
        // built from the stored corners.
        boolean b2 = PointUtil.isPointInTriangle(point, this.annotationCoordinates.pt2, headPointA, headPointB);

        return b1 || b2;
    }
}
