/*
 * Draws a chart annotation as a vertical line whose x comes from its first point and whose
 * vertical extent is chosen by a gravity setting. After the base class computes both points, the
 * coordinate update copies pt1's x into pt2 and picks the two y values from the masked gravity.
 * The nested placement strategy reads the same masked gravity to decide which resize grips are
 * drawn and hit-tested, so drawing and hit-testing stay consistent with the line's shape.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.core.framework.SmartPropertyInteger;

/**
 * Represents a vertical line annotation
 */
public class VerticalLineAnnotation extends LineAnnotation {

    public VerticalLineAnnotation(Context context) {
        super(context);
    }

    public VerticalLineAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLineAnnotation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalLineAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Indicates how to vertically align the annotation within its parent.
     * 
     * @param verticalGravity one of {@link Gravity#TOP}, {@link Gravity#CENTER_VERTICAL},
     * {@link Gravity#BOTTOM} or {@link Gravity#FILL_VERTICAL}
     */
    public final void setVerticalGravity(int verticalGravity) {
        // Any bits outside the vertical gravity mask are ignored later, so a value like TOP
        // combined with LEFT behaves as TOP.
        this.verticalGravity.setStrongValue(verticalGravity);
    }

    /**
     * Returns the vertical gravity of the annotation
     */
    public final int getVerticalGravity() {
        return verticalGravity.getValue();
    }

    /**
     * Defaults to FILL_VERTICAL, and every change requests a redraw through postInvalidate, which
     * may be called off the UI thread.
     */
    protected final SmartPropertyInteger verticalGravity = new SmartPropertyInteger(new SmartPropertyInteger.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(int oldValue, int newValue) {
            postInvalidate();
        }
    }, Gravity.FILL_VERTICAL);

    @Override
    protected void updateAnnotationCoordinates(AnnotationCoordinates annotationCoordinates, IAnnotationSurface annotationSurface, ICoordinateCalculator xCalc,
                                               ICoordinateCalculator yCalc) {
        super.updateAnnotationCoordinates(annotationCoordinates, annotationSurface, xCalc, yCalc);

        // Discards the base class's pt2.x so both ends share one x and the line is always
        // vertical.
        annotationCoordinates.pt2.x = annotationCoordinates.pt1.x; // align pt2.x with pt1.x

        float y1, y2;
        // With a layout height of 400 and pt1.y of 120, TOP spans 120 to 0, BOTTOM spans 120 to
        // 400, FILL_VERTICAL spans 0 to 400, and CENTER_VERTICAL keeps both computed y values.
        switch (getVerticalGravityMasked()) {
            case Gravity.TOP:
                y1 = annotationCoordinates.pt1.y;
                y2 = 0;
                break;

            case Gravity.BOTTOM:
                y1 = annotationCoordinates.pt1.y;
                y2 = annotationSurface.getLayoutHeight();
                break;

            case Gravity.CENTER_VERTICAL:
                y1 = annotationCoordinates.pt1.y;
                y2 = annotationCoordinates.pt2.y;
                break;

            case Gravity.FILL_VERTICAL:
                y1 = 0;
                y2 = annotationSurface.getLayoutHeight();
                break;

            default:
                // Any other masked value throws, including 0 when no vertical flag was set.
                throw new UnsupportedOperationException("The only supported gravity is Gravity.TOP, Gravity.BOTTOM, Gravity.CENTER_VERTICAL and Gravity.FILL_VERTICAL");
        }

        // Both y values are written only after the switch, so CENTER_VERTICAL reads the original
        // pt2.y before it is overwritten.
        annotationCoordinates.pt1.y = y1;
        annotationCoordinates.pt2.y = y2;
    }

    private int getVerticalGravityMasked() {
        // For example, Gravity.BOTTOM | Gravity.RIGHT masks down to Gravity.BOTTOM.
        return getVerticalGravity() & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem newCoordinateSystem) {
        // The coordinate system argument is not consulted, so the same Cartesian strategy is used
        // in every case.
        return new CartesianAnnotationPlacementStrategy(this);
    }

    protected static class CartesianAnnotationPlacementStrategy extends LineAnnotationBase.CartesianAnnotationPlacementStrategy<VerticalLineAnnotation> {
        public CartesianAnnotationPlacementStrategy(VerticalLineAnnotation annotation) {
            super(annotation);
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates annotationCoordinates) {
            // FILL_VERTICAL pins both ends to the surface edges and so gets no grips.
            // CENTER_VERTICAL keeps the base grips on both ends. TOP and BOTTOM fall to the
            // default branch, which draws a single grip at pt1 because the other end is fixed to
            // an edge.
            switch (annotation.getVerticalGravityMasked()) {
                case Gravity.FILL_VERTICAL:
                    // draw nothing
                    break;

                case Gravity.CENTER_VERTICAL:
                    super.drawResizingGrips(canvas, annotationCoordinates);
                    break;

                default:
                    // pt1 is relative to the annotation surface, so the surface's left and top
                    // offsets are added to place the grip on this canvas.
                    float x1 = annotationCoordinates.pt1.x + annotationCoordinates.annotationsSurfaceBounds.left;
                    float y1 = annotationCoordinates.pt1.y + annotationCoordinates.annotationsSurfaceBounds.top;
                    annotation.getResizingGrip().onDraw(canvas, x1, y1);
                    break;
            }
        }

        @Override
        protected int getResizingGripHitIndex(float hitPointX, float hitPointY, AnnotationCoordinates annotationCoordinates) {
            // Returns -1 for no hit, which is always the result under FILL_VERTICAL.
            int itemIndex = -1;
            switch (annotation.getVerticalGravityMasked()) {
                case Gravity.FILL_VERTICAL:
                    break;

                case Gravity.CENTER_VERTICAL:
                    itemIndex = super.getResizingGripHitIndex(hitPointX, hitPointY, annotationCoordinates);
                    break;

                default:
                    float x = annotationCoordinates.pt1.x;
                    float y = annotationCoordinates.pt1.y;
                    // The only grip in this branch sits at pt1, so a hit is reported as index 0.
                    if (annotation.getResizingGrip().isHit(hitPointX, hitPointY, x, y))
                        itemIndex = 0;
                    break;
            }
            return itemIndex;
        }
    }
}
