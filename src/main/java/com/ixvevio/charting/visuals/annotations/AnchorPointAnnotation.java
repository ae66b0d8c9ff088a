/*
 * Lets an annotation be positioned by a single point, pt1, with a horizontal and a vertical anchor
 * that say which part of the view sits on that point. The two anchor properties default to Left
 * and Top and are read by the nested Cartesian strategy. The strategy turns them into layout calls
 * when placing the view. It keeps a drag inside the annotation surface before moving the base
 * point through the annotation's axes. It also draws and hit-tests a single grip at pt1.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.framework.SmartProperty;

public abstract class AnchorPointAnnotation extends AnnotationBase {

    /**
     * Listener that does nothing, so changing either anchor property fires no callback from this
     * class.
     */
    private final SmartProperty.IPropertyChangeListener emptyChangeListener = new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
        }
    };

    protected final SmartProperty<HorizontalAnchorPoint> horizontalAnchorPoint = new SmartProperty<HorizontalAnchorPoint>(emptyChangeListener, HorizontalAnchorPoint.Left);
    protected final SmartProperty<VerticalAnchorPoint> verticalAnchorPoint = new SmartProperty<VerticalAnchorPoint>(emptyChangeListener, VerticalAnchorPoint.Top);

    protected AnchorPointAnnotation(Context context) {
        super(context);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final HorizontalAnchorPoint getHorizontalAnchorPoint() {
        return horizontalAnchorPoint.getValue();
    }

    public final void setHorizontalAnchorPoint(HorizontalAnchorPoint horizontalAnchorPoint) {
        this.horizontalAnchorPoint.setStrongValue(horizontalAnchorPoint);
    }

    public final VerticalAnchorPoint getVerticalAnchorPoint() {
        return verticalAnchorPoint.getValue();
    }

    public final void setVerticalAnchorPoint(VerticalAnchorPoint verticalAnchorPoint) {
        this.verticalAnchorPoint.setStrongValue(verticalAnchorPoint);
    }

    /**
     * Strategy base for anchored annotations; it treats pt1 as the only reference point for
     * placement, moving and the grip.
     */
    protected static abstract class CartesianAnchorPointAnnotationPlacementStrategyBase<T extends AnchorPointAnnotation> extends CartesianAnnotationPlacementStrategyBase<T> {

        protected CartesianAnchorPointAnnotationPlacementStrategyBase(T annotation) {
            super(annotation);
        }

        @Override
        public void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams layoutParams) {
            // The float coordinates are truncated toward zero, because the layout parameters take
            // whole pixels.
            int left = (int) coordinates.pt1.x;
            int top = (int) coordinates.pt1.y;

            HorizontalAnchorPoint horizontalAnchorPoint = annotation.getHorizontalAnchorPoint();
            // Left sets the left edge directly, while Center and Right pass the point together
            // with an alignment flag so the layout positions the view relative to it.
            switch (horizontalAnchorPoint) {
                case Left:
                    layoutParams.setLeft(left);
                    break;
                case Center:
                    layoutParams.setLeftWithAlignment(left, 1);
                    break;
                case Right:
                    layoutParams.setLeftWithAlignment(left, 2);
                    break;
            }

            VerticalAnchorPoint verticalAnchorPoint = annotation.getVerticalAnchorPoint();

            switch (verticalAnchorPoint) {
                case Top:
                    layoutParams.setTop(top);
                    break;
                case Center:
                    layoutParams.setTopWithAlignment(top, 4);
                    break;
                case Bottom:
                    layoutParams.setTopWithAlignment(top, 8);
                    break;
            }
        }

        @Override
        protected void internalMoveAnnotationTo(AnnotationCoordinates coordinates, float dx, float dy, IAnnotationSurface annotationSurface) {
            float x = coordinates.pt1.x;
            float y = coordinates.pt1.y;

            // px and py are where pt1 would land if the deltas were applied unchanged; they are
            // used only to decide how to trim the deltas.
            float px = x + dx;
            float py = y + dy;

            int layoutHeight = annotationSurface.getLayoutHeight();
            int layoutWidth = annotationSurface.getLayoutWidth();

            // check point is within bounds
            if (!isCoordinateValid(px, layoutWidth) || !isCoordinateValid(py, layoutHeight)) {
                if (Float.isNaN(px)) px = 0;
                if (Float.isNaN(py)) py = 0;
                if (px < 0) dx = dx - px;
                if (px > layoutWidth) dx = dx - (px - (layoutWidth - 1));
                if (py < 0) dy = dy - py;
                if (py > layoutHeight) dy = dy - (py - (layoutHeight - 1));
            }

            float nx = x + dx;
            float ny = y + dy;

            IAxis xAxis = annotation.getXAxis();
            IAxis yAxis = annotation.getYAxis();

            // The trimmed position is sent through the annotation's own X and Y axes, which turn
            // it back into data values.
            annotation.moveBasePointTo(nx, ny, 0, xAxis, yAxis);
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates annotationCoordinates) {
            // The surface bounds offset is added here, while getResizingGripHitIndex tests the
            // unshifted pt1, so callers of the hit test must pass coordinates relative to the
            // surface.
            float left = annotationCoordinates.pt1.x + annotationCoordinates.annotationsSurfaceBounds.left;
            float top = annotationCoordinates.pt1.y + annotationCoordinates.annotationsSurfaceBounds.top;
            annotation.getResizingGrip().onDraw(canvas, left, top);
        }

        @Override
        protected int getResizingGripHitIndex(float x, float y, AnnotationCoordinates annotationCoordinates) {
            final float left = annotationCoordinates.pt1.x;
            final float top = annotationCoordinates.pt1.y;
            if (annotation.getResizingGrip().isHit(x, y, left, top)) {
                // Index 0 is the only grip, and -1 means no grip was hit.
                return 0;
            }
            return -1;
        }
    }
}
