/*
 * Shows an axis marker: a text label inflated from a layout that sits on an axis surface, the Y
 * axis by default, and shows the formatted axis value at X1 or Y1. On each update, update finds
 * the marker's axis, refreshes its AxisInfo by hit-testing or updating the value, and formats that
 * value through a pluggable provider. It then pads the side that faces the chart by
 * markerPointWidth and tells the rotating layout whether to turn the text. In draw, the padded
 * side is clipped into a pointed tab. The nested strategy pins that side to the surface edge, lets
 * the marker be dragged only along its axis, and places the single move grip on the same edge.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixvevio.charting.R;
import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.AxisInfo;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.layout.RotateLinearLayout;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.drawing.common.FontStyle;

public class AxisMarkerAnnotation extends AnchorPointAnnotation {

    /**
     * Supplies the label text; it is called with the current AxisInfo, which is null before the
     * first update.
     */
    public static interface IFormattedValueProvider {
        public String formatValue(AxisInfo axisInfo);
    }

    /**
     * Ignores the axis and always returns the fixed text it was built with.
     */
    public static final class TextFormattedValueProvider implements IFormattedValueProvider {

        private final String formattedValue;

        public TextFormattedValueProvider(String formattedValue) {
            this.formattedValue = formattedValue;
        }

        @Override
        public String formatValue(AxisInfo axisInfo) {
            return formattedValue;
        }
    }

    /**
     * Uses the axis's own formatted data value, or null when no AxisInfo exists yet.
     */
    public static final class DefaultFormattedValueProvider implements IFormattedValueProvider {
        @Override
        public String formatValue(AxisInfo axisInfo) {
            return axisInfo != null ? axisInfo.axisFormattedDataValue : null;
        }
    }

    /**
     * Reused on every draw; draw rewinds it after clipping so the next build starts from an empty
     * path.
     */
    private final Path clipPath = new Path();
    private TextView textView;
    private RotateLinearLayout rotateLayout;

    /**
     * Swapping the provider reformats the label at once from the current axisInfo; a null provider
     * is stored but leaves the text as it was.
     */
    protected final SmartProperty<IFormattedValueProvider> formattedValueProvider = new SmartProperty<IFormattedValueProvider>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            if (newValue != null) {
                updateFormattedValue((IFormattedValueProvider) newValue);
            }
        }

    }, new DefaultFormattedValueProvider());

    protected final SmartProperty<String> formattedValue = new SmartProperty<String>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, final Object newValue) {
            // Setting the text is posted to the UI thread because formattedValue can be changed
            // from update as well as from the public setter.
            Dispatcher.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView.setText((String) newValue);
                }
            });
        }
    });

    protected final SmartProperty<FontStyle> fontStyle = new SmartProperty<FontStyle>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            FontStyle fontStyle = Guard.as(newValue, FontStyle.class);
            if (fontStyle != null) {
                // The style is applied to the text view only when the cast helper returns a
                // non-null FontStyle.
                fontStyle.initTextView(textView);
            }
        }
    });

    /**
     * Width in pixels of the pointed tab, default 8; it becomes padding in setLayoutFlags, and a
     * value of 0 or less turns off clipping in buildClipPath.
     */
    protected final SmartPropertyInteger markerPointWidth = new SmartPropertyInteger(new SmartPropertyInteger.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(int oldValue, int newValue) {
            Dispatcher.postOnUiThread(invalidateRunnable);
        }
    }, 8);

    private AxisInfo axisInfo;
    /**
     * Set by setLayoutFlags and passed to the rotating layout in update; it is true for markers on
     * horizontal-edge axes.
     */
    private boolean shouldRotate;

    public AxisMarkerAnnotation(Context context) {
        super(context);
        inflateLayout(context);
    }

    public AxisMarkerAnnotation(Context context, AttributeSet attrs) {

        super(context, attrs);
        inflateLayout(context);

    }

    public AxisMarkerAnnotation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public AxisMarkerAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before the findViewById calls, and all four constructors run it, so
        // textView and rotateLayout are set before any property listener can use them.
        inflater.inflate(R.layout.axis_marker_annotation_layout, this, true);

        textView = (TextView) findViewById(R.id.text);
        rotateLayout = (RotateLinearLayout) findViewById(R.id.rotateLayout);

        // Defaults are set as weak values, unlike the public setters, which call setStrongValue.
        annotationsSurface.setWeakValue(AnnotationSurfaceEnum.YAxis);

        horizontalAnchorPoint.setWeakValue(HorizontalAnchorPoint.Center);
        verticalAnchorPoint.setWeakValue(VerticalAnchorPoint.Center);
    }

    public final String getFormattedValue() {
        return formattedValue.getValue();
    }

    public final void setFormattedValue(String formattedValue) {
        this.formattedValue.setStrongValue(formattedValue);
    }

    public final IFormattedValueProvider getFormattedValueProvider() {
        return formattedValueProvider.getValue();
    }

    public final void setFormattedValueProvider(IFormattedValueProvider formattedValueProvider) {
        this.formattedValueProvider.setStrongValue(formattedValueProvider);
    }

    public final FontStyle getFontStyle() {
        return fontStyle.getValue();
    }

    public final void setFontStyle(FontStyle fontStyle) {
        this.fontStyle.setStrongValue(fontStyle);
    }

    public final int getMarkerPointWidth() {
        return markerPointWidth.getValue();
    }

    public final void setMarkerPointWidth(int markerPointWidth) {
        this.markerPointWidth.setStrongValue(markerPointWidth);
    }

    public final IAxis getAxis() {
        // The surface decides the axis: YAxis selects the Y axis, and any other surface selects
        // the X axis.
        return getAnnotationSurface() == AnnotationSurfaceEnum.YAxis ? getYAxis() : getXAxis();
    }

    public final AxisInfo getAxisInfo() {
        return axisInfo;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        if (getBackground() == null) {
            // The theme colour is used only when no background was set, so an explicit background
            // survives a theme change.
            setBackgroundColor(themeProvider.getRubberBandStrokeStyle().color);
        }
    }

    @Override
    protected void tryUpdate(ICoordinateCalculator xCalc, ICoordinateCalculator yCalc) {
        boolean has;
        // Only the calculator for the marker's own axis has to be present; the other may be null.
        if (getAxis().isXAxis()) {
            has = xCalc != null;
        } else {
            has = yCalc != null;
        }
        if (has) {
            // update only if the calculator of the marker's axis is available
            update(xCalc, yCalc);
        }
    }

    @Override
    protected void update(ICoordinateCalculator xCalc, ICoordinateCalculator yCalc) {
        super.update(xCalc, yCalc);

        IAxis axis = getAxis();

        // Order matters: the provider reads axisInfo, so it must be fresh first, and
        // setLayoutFlags sets shouldRotate before the rotating layout reads it.
        updateAxisInfo(axis);
        updateFormattedValue(getFormattedValueProvider());
        setLayoutFlags(axis);

        rotateLayout.setShouldRotate(shouldRotate);
    }

    private void updateAxisInfo(IAxis axis) {
        // The value to show is X1 for an X axis and Y1 otherwise.
        Comparable value = axis.isXAxis() ? getX1() : getY1();
        // The existing AxisInfo is updated in place only while it belongs to the same axis; a new
        // axis, or the first call, creates one through hitTest.
        if (axisInfo != null && axisInfo.getAxis() == axis) {
            axisInfo.update(value);
        } else {
            axisInfo = axis.hitTest(value);
        }
    }

    private void updateFormattedValue(IFormattedValueProvider formattedValueProvider) {
        if (formattedValueProvider != null) {
            // Stored as a weak value, while setFormattedValue stores a strong one.
            formattedValue.setWeakValue(formattedValueProvider.formatValue(axisInfo));
        }
    }

    private void setLayoutFlags(IAxis axis) {
        // The padded side faces away from the axis line, toward the chart. Top and Bottom axes
        // rotate the text, Left and Right do not. Auto treats an X axis like Bottom and a Y axis
        // like Right.
        switch (axis.getAxisAlignment()) {
            case Left:
                shouldRotate = false;
                setPadding(0, 0, getMarkerPointWidth(), 0);
                break;
            case Top:
                shouldRotate = true;
                setPadding(0, 0, 0, getMarkerPointWidth());
                break;
            case Bottom:
                shouldRotate = true;
                setPadding(0, getMarkerPointWidth(), 0, 0);
                break;
            case Right:
                shouldRotate = false;
                setPadding(getMarkerPointWidth(), 0, 0, 0);
                break;
            case Auto:
                if (axis.isXAxis()) {
                    shouldRotate = true;
                    setPadding(0, getMarkerPointWidth(), 0, 0);
                } else {
                    shouldRotate = false;
                    setPadding(getMarkerPointWidth(), 0, 0, 0);
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // When buildClipPath returns false it has added nothing to the path, so the plain draw
        // needs no rewind.
        final boolean doClip = buildClipPath(clipPath, canvas);
        if (doClip) {
            canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restore();
            clipPath.rewind();
        } else {
            super.draw(canvas);
        }
    }

    private boolean buildClipPath(Path clipPath, Canvas canvas) {
        // A zero or negative width means no pointed tab, so the view draws unclipped.
        if (getMarkerPointWidth() <= 0) {
            return false;
        }

        final int left = getPaddingLeft();
        final int top = getPaddingTop();

        final int right = getPaddingRight();
        final int bottom = getPaddingBottom();

        // use canvas width and height, not layout width and height
        final int cw = canvas.getWidth();
        final int ch = canvas.getHeight();

        final int rightCoord = cw - right;
        final int bottomCoord = ch - bottom;

        // The path traces the padded inner rectangle clockwise and detours to the canvas edge
        // midpoint on each padded side, which forms the tip. For example, with cw=50, ch=20 and
        // right padding 8, it runs (0,0), (42,0), (50,10), (42,20), (0,20), then closes.
        clipPath.moveTo(left, top); // top left corner

        if (top != 0) { // if there is top -> use middle top point of canvas to define top point
            clipPath.lineTo(cw / 2, 0); // top center
        }

        clipPath.lineTo(rightCoord, top); // top right corner

        if (right != 0) { // if there is right -> use middle right point of canvas to define right point
            clipPath.lineTo(cw, ch / 2); // right center
        }

        clipPath.lineTo(rightCoord, bottomCoord); // bottom right corner

        if (bottom != 0) { // if there is bottom -> use middle bottom point of canvas to define bottom point
            clipPath.lineTo(cw / 2, ch); // center bottom
        }

        clipPath.lineTo(left, bottomCoord); // bottom left corner

        if (left != 0) { // if there is left -> use middle left point of canvas to define left point
            clipPath.lineTo(0, ch / 2); // center left
        }

        clipPath.close();

        return true;
    }

    @Override
    protected float toCoordinate(Comparable x, int length, ICoordinateCalculator xCalc, XyDirection xyDirection) {
        // The calculator's coordinates offset is removed so the position is measured in the frame
        // of the axis surface the marker sits on.
        return super.toCoordinate(x, length, xCalc, xyDirection) - xCalc.getCoordinatesOffset();
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem newCoordinateSystem) {
        return new CartesianAnnotationPlacementStrategy<AxisMarkerAnnotation>(this);
    }

    /**
     * Strategy for markers: it adds axis-edge pinning and movement along one axis to the
     * anchor-point base.
     */
    protected static class CartesianAnnotationPlacementStrategy<T extends AxisMarkerAnnotation>
            extends CartesianAnchorPointAnnotationPlacementStrategyBase<T> {

        protected CartesianAnnotationPlacementStrategy(T annotation) {
            super(annotation);
        }

        @Override
        public void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams layoutParams) {
            // The base applies the anchor along the axis. The switch then sets the padded, pointer
            // side to 0, which matches setLayoutFlags case by case.
            super.placeAnnotation(coordinates, layoutParams);

            IAxis axis = annotation.getAxis();
            switch (axis.getAxisAlignment()) {
                case Left:
                    layoutParams.setRight(0);
                    break;
                case Top:
                    layoutParams.setBottom(0);
                    break;
                case Bottom:
                    layoutParams.setTop(0);
                    break;
                case Right:
                    layoutParams.setLeft(0);
                    break;
                case Auto:
                    if (axis.isXAxis()) {
                        layoutParams.setTop(0);
                    } else {
                        layoutParams.setLeft(0);
                    }
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }

        @Override
        public boolean isInBounds(AnnotationCoordinates coordinates, IAnnotationSurface annotationsSurface) {
            final IAxis axis = annotation.getAxis();
            // Only the coordinate along the axis direction is checked, inclusive of 0 and the
            // surface size; the other coordinate is ignored.
            if (axis.isHorizontalAxis()) {
                float x = coordinates.pt1.x;
                return x >= 0 && x <= annotationsSurface.getLayoutWidth();
            } else {
                float y = coordinates.pt1.y;
                return y >= 0 && y <= annotationsSurface.getLayoutHeight();
            }
        }

        @Override
        protected void internalMoveAnnotationTo(AnnotationCoordinates coordinates, float dx, float dy, IAnnotationSurface annotationSurface) {
            final IAxis axis = annotation.getAxis();

            // new data value, constrained to [0, size - 1] in coordinates
            Comparable x;

            // Only the delta along the axis is applied; the other delta is dropped, so the marker
            // slides along its axis only.
            if (axis.isHorizontalAxis()) {
                int width = annotationSurface.getLayoutWidth();
                // use coordinates to apply deltas and apply deltas to them
                float coordinate = coordinates.pt1.x;
                x = getFromCoordinate(coordinate, dx, width, axis);
            } else {
                int height = annotationSurface.getLayoutHeight();
                // use coordinates to apply deltas and apply deltas to them
                float coordinate = coordinates.pt1.y;
                x = getFromCoordinate(coordinate, dy, height, axis);
            }
            // set the value into x1 or y1 depending on the axis
            if (axis.isXAxis()) {
                annotation.setX1(x);
            } else {
                annotation.setY1(x);
            }
        }

        private Comparable getFromCoordinate(float coordinate, float d, int max, IAxis axis) {
            coordinate = offsetCoordinate(annotation, coordinate, d, max);
            return annotation.fromCoordinate(coordinate, axis);
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates annotationCoordinates) {
            Rect bounds = annotationCoordinates.annotationsSurfaceBounds;

            // pt1 is shifted into the canvas frame by the surface bounds, and then the cross-axis
            // coordinate is snapped to the surface edge on the pointer side.
            float left = annotationCoordinates.pt1.x + bounds.left;
            float top = annotationCoordinates.pt1.y;
            top = top + bounds.top;

            float x = left;
            float y = top;

            IAxis axis = annotation.getAxis();
            switch (axis.getAxisAlignment()) {
                case Left:
                    x = bounds.right;
                    break;
                case Top:
                    y = bounds.bottom;
                    break;
                case Bottom:
                    y = bounds.top;
                    break;
                case Right:
                    x = bounds.left;
                    break;
                case Auto:
                    if (axis.isXAxis()) {
                        y = bounds.top;
                    } else {
                        x = bounds.left;
                    }
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            annotation.getResizingGrip().onDraw(canvas, x, y);
        }

        @Override
        public IAnnotationAdornerAction selectAdornerActionForPoint(float x, float y, IAdornerLayer relativeTo) {
            final AnnotationCoordinates coordinates = annotation.annotationCoordinates;
            Rect bounds = coordinates.annotationsSurfaceBounds;
            // The point is made relative to the surface, which is the frame that
            // getResizingGripHitIndex expects.
            float hitX = -bounds.left + x;
            float hitY = -bounds.top + y;
            // A grip hit and a hit anywhere on the marker both produce a move action, so the
            // marker is only ever moved, never resized; a miss returns null.
            if (getResizingGripHitIndex(hitX, hitY, coordinates) != -1) {
                return new MoveAdornerAction(annotation);
            } else {
                return (annotation.isPointWithinBounds(x, y, relativeTo) ? new MoveAdornerAction(annotation) : null);
            }
        }

        @Override
        protected int getResizingGripHitIndex(float x, float y, AnnotationCoordinates annotationCoordinates) {

            Rect bounds = annotationCoordinates.annotationsSurfaceBounds;
            float left = annotationCoordinates.pt1.x;
            float top = annotationCoordinates.pt1.y;

            IAxis axis = annotation.getAxis();

            // Mirrors drawResizingGrips in surface-relative terms: the grip sits on the
            // pointer-side edge at width or height for Left and Top, and at 0 for Right and
            // Bottom.
            switch (axis.getAxisAlignment()) {
                case Left:
                    left = bounds.width();
                    break;
                case Top:
                    top = bounds.height();
                    break;
                case Bottom:
                    top = 0;
                    break;
                case Right:
                    left = 0;
                    break;
                case Auto:
                    if (axis.isXAxis()) {
                        top = 0;
                    } else {
                        left = 0;
                    }
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            return annotation.getResizingGrip().isHit(x, y, left, top) ? 0 : -1;
        }

        @Override
        public void drawAdorner(Canvas adornerCanvas) {
            drawResizingGrips(adornerCanvas, annotation.annotationCoordinates);
        }
    }

    /**
     * Applies the delta and, only when isCoordinateValid rejects the result, clamps it to [0,
     * layoutWidth-1]. For example, 95+10 with a size of 100 gives 105, which clamps to 99.
     */
    private static float offsetCoordinate(AxisMarkerAnnotation annotation, float coordinate, float d, int layoutWidth) {
        final float nx = coordinate + d;
        if (!annotation.isCoordinateValid(nx, layoutWidth)) {
            return NumberUtil.constrain(nx, 0, layoutWidth - 1);
        }
        return nx;
    }
}
