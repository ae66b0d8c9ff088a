/*
 * Hosts an arbitrary child view on the chart, either a view given directly or one inflated from a
 * layout resource, and places it with a Cartesian anchor-point strategy whose bounds test looks
 * only at the first anchor point.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvevio.charting.strategyManager.CoordinateSystem;

/**
 * Draws any {@link View} on a chart
 */
public class CustomAnnotation extends AnchorPointAnnotation {

    public CustomAnnotation(Context context) {
        super(context);
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem newCoordinateSystem) {
        return new CartesianAnnotationPlacementStrategy(this);
    }

    protected static class CartesianAnnotationPlacementStrategy
            extends AnchorPointAnnotation.CartesianAnchorPointAnnotationPlacementStrategyBase<CustomAnnotation> {

        protected CartesianAnnotationPlacementStrategy(CustomAnnotation annotation) {
            super(annotation);
        }

        @Override
        public boolean isInBounds(AnnotationCoordinates coordinates, IAnnotationSurface annotationsSurface) {
            float xLimit = annotationsSurface.getLayoutWidth();
            float yLimit = annotationsSurface.getLayoutHeight();

            float x = coordinates.pt1.x;
            float y = coordinates.pt1.y;

            // Only pt1 is tested, and the edges count as inside: with a layout width of 300, x =
            // 300 is in bounds while x = 300.5 is not.
            boolean notInBounds = x < 0 || x > xLimit || y < 0 || y > yLimit;

            return !notInBounds;
        }
    }

    public void setContentView(View view) {
        // addView appends, so a second call adds another child beside the first instead of
        // replacing it.
        addView(view);
    }

    public void setContentId(@LayoutRes int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null, false);

        setContentView(view);
    }
}
