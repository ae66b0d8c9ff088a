/*
 * Draws a rectangle between the annotation's two corner points, pt1 and pt2. The strategy orders
 * the corners so that either drag direction works, then sets the view's top, left, width and
 * height in whole pixels.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.visuals.layout.CanvasLayout;

public class BoxAnnotation extends AnnotationBase {

    public BoxAnnotation(Context context) {
        super(context);
    }

    public BoxAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BoxAnnotation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem newCoordinateSystem) {
        return new CartesianAnnotationPlacementStrategy(this);
    }

    protected static class CartesianAnnotationPlacementStrategy extends CartesianAnnotationPlacementStrategyBase<BoxAnnotation> {
        public CartesianAnnotationPlacementStrategy(BoxAnnotation annotation) {
            super(annotation);
        }

        @Override
        public void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams layoutParams) {
            float x1 = coordinates.pt1.x;
            float x2 = coordinates.pt2.x;
            float y1 = coordinates.pt1.y;
            float y2 = coordinates.pt2.y;

            // swap coordinates if required
            if (x2 < x1) {
                float tmp = x1;
                x1 = x2;
                x2 = tmp;
            }

            if (y2 < y1) {
                float tmp = y1;
                y1 = y2;
                y2 = tmp;
            }

            // The +1 counts both end pixels: from 4 to 10 gives a width of 7, and equal corners
            // still give 1.
            float width = x2 - x1 + 1;
            float height = y2 - y1 + 1;

            // The casts truncate toward zero, so fractional coordinates are rounded down to whole
            // pixels for positive values.
            layoutParams.setTop((int) y1);
            layoutParams.setLeft((int) x1);
            layoutParams.setWidth((int) width);
            layoutParams.setHeight((int) height);
        }
    }
}
