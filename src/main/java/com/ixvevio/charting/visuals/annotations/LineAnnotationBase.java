/*
 * Serves as the base for annotations defined by two points. It keeps the stroke pen style, with
 * the theme default written as a weak value and user values as strong ones, and passes every
 * change to the subclass through onStrokeChanged before scheduling a redraw. Drawing hands the
 * current pt1 and pt2 to the subclass, and touch tests measure the distance to the line between
 * them. Its Cartesian placement strategy stretches the view over the whole surface and puts one
 * resizing grip on each end.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.PointUtil;

/**
 * Base class for annotations drawn as a line between two points
 */
public abstract class LineAnnotationBase extends AnnotationBase {

    //Properties
    private final SmartProperty<PenStyle> strokeProperty = new SmartProperty<>(
        new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                // The subclass updates its paints first, then postInvalidate schedules the redraw
                // that uses them; postInvalidate may be called off the UI thread.
                onStrokeChanged(Guard.as(newValue, PenStyle.class));
                postInvalidate();
            }
        }, null );

    protected LineAnnotationBase(Context context) {
        super(context);
        initialize();
    }

    protected LineAnnotationBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    protected LineAnnotationBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    protected LineAnnotationBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // Clearing the will-not-draw flag lets the framework call onDraw, which this class needs
        // to render the line.
        setWillNotDraw(false);
    }

    public final PenStyle getStroke() {
        return strokeProperty.getValue();
    }

    public final void setStroke( PenStyle stroke ) {
        strokeProperty.setStrongValue( stroke );
    }

    protected abstract void onStrokeChanged( PenStyle penStyle );

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        AnnotationCoordinates coordinates = annotationCoordinates;
        internalDraw(canvas, coordinates.pt1, coordinates.pt2);
    }

    protected abstract void internalDraw(Canvas canvas, PointF point1, PointF point2);

    //region HitResult
    @Override
    public boolean isPointWithinBounds(float touchX, float touchY, IHitTestable parentSurface) {
        PointF screenPoint = new PointF(touchX, touchY);
        // translatePoint rewrites the point into this view's coordinates, which the overload below
        // expects because it compares against pt1 and pt2 directly.
        parentSurface.translatePoint(screenPoint, this);

        return isPointWithinBounds(screenPoint.x, screenPoint.y);
    }

    @Override
    public boolean isPointWithinBounds(float touchX, float touchY) {
        PointF pt1 = annotationCoordinates.pt1;
        PointF pt2 = annotationCoordinates.pt2;

        float distanceFromLine = PointUtil.distanceFromLine(touchX, touchY, pt1.x, pt1.y, pt2.x, pt2.y);
        // Fixed 14-unit touch margin, compared strictly: a touch 10 units from the line through
        // pt1 and pt2, as measured by PointUtil.distanceFromLine, hits, while one exactly 14 away
        // misses.
        float hitTestMargin = 14;

        return distanceFromLine < hitTestMargin;
    }
    //endregion

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // Sets the theme's line style as a weak value, the counterpart of the strong value
        // setStroke writes.
        strokeProperty.setWeakValue(themeProvider.getDefaultLineAnnotationStyle());
    }

    @Override
    protected void setXYPropertiesFromIndex(Comparable x1, Comparable y1, int index) {
        // Index 0 moves the first point; any other index, including 1 from the grip hit test,
        // moves the second.
        if (index == 0) {
            setX1(x1);
            setY1(y1);
        } else {
            setX2(x1);
            setY2(y1);
        }
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem newCoordinateSystem) {
        return new LineAnnotationBase.CartesianAnnotationPlacementStrategy<>(this);
    }

    //region CartesianAnnotationPlacementStrategy
    protected static class CartesianAnnotationPlacementStrategy<T extends LineAnnotationBase> extends AnnotationBase.CartesianAnnotationPlacementStrategyBase<T> {

        public CartesianAnnotationPlacementStrategy(T annotation) {
            super(annotation);
        }

        @Override
        public void placeAnnotation(AnnotationCoordinates annotationCoordinates, CanvasLayout.LayoutParams params) {
            // The view fills its parent from the origin, so pt1 and pt2 can be used as drawing
            // coordinates without adding any placement offset.
            params.setLeft(0);
            params.setTop(0);
            params.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            params.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates annotationCoordinates) {
            Rect rect = annotationCoordinates.annotationsSurfaceBounds;

            int left = rect.left;
            int top = rect.top;

            // Grips are drawn at the points shifted by the surface bounds' top-left corner: with
            // bounds left 40 and pt1.x 100, the first grip is drawn at x 140.
            float x1 = left + annotationCoordinates.pt1.x;
            float x2 = left + annotationCoordinates.pt2.x;
            float y1 = top + annotationCoordinates.pt1.y;
            float y2 = top + annotationCoordinates.pt2.y;

            IResizingGrip grip = annotation.getResizingGrip();

            grip.onDraw(canvas, x1, y1);
            grip.onDraw(canvas, x2, y2);
        }

        @Override
        protected int getResizingGripHitIndex(float x, float y, AnnotationCoordinates annotationCoordinates) {
            // The hit test uses unshifted points, so x and y must be in surface coordinates. The
            // first point is checked first, so overlapping grips report 0.
            float cx1 = annotationCoordinates.pt1.x;
            float cx2 = annotationCoordinates.pt2.x;
            float cy1 = annotationCoordinates.pt1.y;
            float cy2 = annotationCoordinates.pt2.y;

            IResizingGrip grip = annotation.getResizingGrip();

            if (grip.isHit(x, y, cx1, cy1)) {
                return 0;
            }
            else if (grip.isHit(x, y, cx2, cy2)) {
                return 1;
            }

            return -1;
        }
    }
    //endregion
}
