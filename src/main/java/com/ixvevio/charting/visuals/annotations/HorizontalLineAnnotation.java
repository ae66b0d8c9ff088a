/*
 * Draws a horizontal line whose y comes from the first point and whose horizontal extent is set by
 * a gravity value: from the left edge, to the right edge, across the full width, or between the
 * two computed x values. Coordinate updates let the base class compute both points, then copy y
 * and overwrite the x values according to the gravity. The placement strategy reads the same
 * masked gravity to decide which ends get a resizing grip for drawing and hit-testing.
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
 * {@link HorizontalLineAnnotation} renders a horizontal line annotation on the chart.
 */
@SuppressWarnings("unused")
public class HorizontalLineAnnotation extends LineAnnotation {

    /**
     * Defaults to FILL_HORIZONTAL. Its change listener takes no action; the value is read in
     * updateAnnotationCoordinates the next time coordinates are computed.
     */
    protected final SmartPropertyInteger horizontalGravity = new SmartPropertyInteger(
            new SmartPropertyInteger.IPropertyChangeListener() {
                @Override
                public void onPropertyChanged(int oldValue, int newValue) {

                }
            }, Gravity.FILL_HORIZONTAL);

    public HorizontalLineAnnotation(Context context) {
        super(context);
    }

    public HorizontalLineAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalLineAnnotation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalLineAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //region Properties
    /**
     * Sets the horizontal gravity. The only supported gravity is Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL and Gravity.FILL_HORIZONTAL
     */
    public final void setHorizontalGravity(int horizontalGravity) {

        // No check is made here; a value whose horizontal bits are none of the four supported ones
        // makes the next coordinate update throw UnsupportedOperationException.
        this.horizontalGravity.setStrongValue(horizontalGravity);
    }

    /**
     * @see #setHorizontalGravity
     */
    public final int getHorizontalGravity() {

        return horizontalGravity.getValue();
    }
    //endregion

    @Override
    protected void updateAnnotationCoordinates(AnnotationCoordinates annotationCoordinates,
                                               IAnnotationSurface annotationSurface,
                                               ICoordinateCalculator xCalculator,
                                               ICoordinateCalculator yCalculator) {

        super.updateAnnotationCoordinates(annotationCoordinates, annotationSurface, xCalculator, yCalculator);

        // Copying pt1.y forces the line to be horizontal; whatever y the second point was given is
        // ignored.
        annotationCoordinates.pt2.y = annotationCoordinates.pt1.y;
        float x1,x2;
        // Switches on the masked value, so vertical bits are dropped first: Gravity.LEFT |
        // Gravity.TOP is handled as LEFT.
        switch (getHorizontalGravityMasked()){
            // Pinned to the left edge, the first point's x becomes the right end: pt1.x = 120
            // gives a line from 0 to 120, so pt2 is the movable end.
            case Gravity.LEFT:
                x1 = 0;
                x2 = annotationCoordinates.pt1.x;
                break;
            // With pt1.x = 120 and a layout width of 400 the line runs from 120 to 400, leaving
            // pt1 as the movable end.
            case Gravity.RIGHT:
                x1 = annotationCoordinates.pt1.x;
                x2 = annotationSurface.getLayoutWidth();
                break;
            case Gravity.CENTER_HORIZONTAL:
                x1 = annotationCoordinates.pt1.x;
                x2 = annotationCoordinates.pt2.x;
                break;
            case Gravity.FILL_HORIZONTAL:
                x1 = 0;
                x2 = annotationSurface.getLayoutWidth();
                break;
            default:
                throw new UnsupportedOperationException("The only supported gravity is Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL and Gravity.FILL_HORIZONTAL");
        }

        annotationCoordinates.pt1.x = x1;
        annotationCoordinates.pt2.x = x2;
    }

    private int getHorizontalGravityMasked() {
        return getHorizontalGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem newCoordinateSystem) {
        return new CartesianAnnotationPlacementStrategy(this);
    }

    protected static class CartesianAnnotationPlacementStrategy
            extends LineAnnotationBase.CartesianAnnotationPlacementStrategy<HorizontalLineAnnotation> {

        public CartesianAnnotationPlacementStrategy(HorizontalLineAnnotation annotation) {
            super(annotation);
        }

        /**
         * CENTER draws both grips. FILL draws none, since both ends are pinned to the edges. LEFT
         * and RIGHT draw one grip, at the movable end.
         */
        @Override
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates annotationCoordinates) {
            // In the single-grip cases the grip goes on the end that still follows the data: pt2
            // for LEFT, pt1 otherwise. It is shifted by the surface bounds' top-left corner, as in
            // the base class drawing.
            int gravity = annotation.getHorizontalGravityMasked();
            switch (gravity){
                case Gravity.CENTER_HORIZONTAL:
                    super.drawResizingGrips(canvas, annotationCoordinates);
                    break;
                case Gravity.FILL_HORIZONTAL:
                    break;
                default:
                    float x = (gravity == Gravity.LEFT ? annotationCoordinates.pt2.x : annotationCoordinates.pt1.x) + annotationCoordinates.annotationsSurfaceBounds.left;
                    float y = annotationCoordinates.pt1.y + annotationCoordinates.annotationsSurfaceBounds.top;
                    annotation.getResizingGrip().onDraw(canvas, x, y);
                    break;
            }
        }

        @Override
        protected int getResizingGripHitIndex(float x, float y, AnnotationCoordinates annotationCoordinates) {
            int hitResult = -1;
            int gravity = annotation.getHorizontalGravityMasked();
            switch (gravity){
                case Gravity.CENTER_HORIZONTAL:
                    hitResult = super.getResizingGripHitIndex(x, y, annotationCoordinates);
                    break;
                case Gravity.FILL_HORIZONTAL:
                    break;
                default:
                    float x1 = gravity == Gravity.LEFT ? annotationCoordinates.pt2.x : annotationCoordinates.pt1.x;
                    float y1 = annotationCoordinates.pt1.y;
                    // A single grip always reports index 0, which setXYPropertiesFromIndex maps to
                    // X1 and Y1. In both LEFT and RIGHT the movable end sits at the x the base
                    // class computed for the first point, so 0 is the matching index. Unlike
                    // drawing, the hit test uses unshifted coordinates.
                    hitResult = annotation.getResizingGrip().isHit(x, y, x1, y1) ? 0 : -1;
                    break;
            }
            return hitResult;
        }
    }

}
