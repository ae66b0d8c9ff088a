/*
 * Positions one tooltip per axis at the touch point. For each tooltip the base class hands over,
 * the point is translated from the modifier surface into the axis's own coordinates, and only the
 * coordinate along the axis direction is kept. If that coordinate lies within the axis layout, the
 * tooltip shows the matching data value, is placed into the axis modifier surface, and a single
 * reused TooltipPlacer writes its layout position; otherwise it is removed. The placer gets its
 * target just before the tooltip update and is disposed right after, so the axis reference it
 * holds is cleared between calls.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisTooltip;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.utility.Guard;

public class AxisTooltipsBehavior<T extends IChartModifier> extends AxisTooltipsBehaviorBase<T> implements Func1<IAxis, IAxisTooltip> {

    /**
     * Reused buffer for the translated point, so no PointF is allocated per update; it is
     * overwritten on every call.
     */
    private final PointF scratchPoint = new PointF();
    /**
     * One placer serves every tooltip of this behavior; its target is reset for each tooltip.
     */
    private final TooltipPlacer placer = new TooltipPlacer();

    public AxisTooltipsBehavior(Class<T> cls) {
        super(cls);
    }

    @Override
    protected void updateXAxisTooltip(IAxisTooltip tooltip, PointF point) {
        updateTooltipPosition(tooltip, point);
    }

    @Override
    protected void updateYAxisTooltip(IAxisTooltip tooltip, PointF point) {
        updateTooltipPosition(tooltip, point);
    }

    /**
     * Example: on a horizontal axis with layout width 300, a translated x of 120 shows the data
     * value at 120 and places the tooltip, while an x of 320 or -5 removes it from the axis
     * modifier surface instead.
     */
    private void updateTooltipPosition(IAxisTooltip tooltip, PointF point) {
        final IAxis axis = tooltip.getAxis();
        scratchPoint.set(point);
        // The translated result is read back from scratchPoint, so the caller's point is copied
        // rather than passed, leaving it unchanged for the remaining tooltips.
        modifier.getModifierSurface().translatePoint(scratchPoint, axis);

        final ICoordinateCalculator calculator = axis.getCurrentCoordinateCalculator();
        // A horizontal calculator maps x positions and a vertical one maps y, so only the
        // component along the axis is turned into a data value.
        final float coordinate = calculator.isHorizontalAxisCalculator() ? scratchPoint.x : scratchPoint.y;

        if (isWithinAxis(axis, coordinate)) {

            tooltip.update(calculator.getDataValue(coordinate));
            tryAddTooltip(tooltip);

            // The finally block makes the placer drop its axis reference even if updateTooltip
            // throws.
            try {
                placer.setTarget(axis, coordinate);

                tooltip.updateTooltip(placer);
            } finally {
                placer.dispose();
            }
        } else {
            tooltip.removeFrom(axis.getAxisModifierSurface());
        }
    }

    /**
     * Both bounds are inclusive, so 0 and the full layout width or height count as inside.
     */
    private static boolean isWithinAxis(IAxis axis, float coordinate) {
        return axis.isHorizontalAxis() ? coordinate <= axis.getLayoutWidth() && coordinate >= 0F : coordinate <= axis.getLayoutHeight() && coordinate >= 0F;
    }

    /**
     * Action1 passed to the tooltip's updateTooltip; it receives the tooltip view and writes its
     * position into CanvasLayout params. setTarget must run before each use.
     */
    private static final class TooltipPlacer extends DisposableBase implements Action1 {

        private IAxis axis;
        private float coordinate;

        @Override
        public void execute(Object tooltip) {
            applyLayout((View) tooltip);
        }

        public void setTarget(IAxis axis, float coordinate) {
            this.axis = axis;
            this.coordinate = coordinate;
        }

        public void applyLayout(View tooltip) {
            // A view without CanvasLayout params gets new params built from (-2, -2) and set on
            // it; existing params are edited in place, so requestLayout and invalidate are needed
            // for the change to show.
            final CanvasLayout.LayoutParams currentLayoutParams = Guard.as(tooltip.getLayoutParams(), CanvasLayout.LayoutParams.class);
            if (currentLayoutParams == null) {
                CanvasLayout.LayoutParams layoutParams = new CanvasLayout.LayoutParams(-2, -2);
                applyPlacement(layoutParams);
                tooltip.setLayoutParams(layoutParams);
            } else {
                applyPlacement(currentLayoutParams);
                tooltip.requestLayout();
                tooltip.invalidate();
            }
        }

        private void applyPlacement(CanvasLayout.LayoutParams layoutParams) {
            placeHorizontally(axis, layoutParams, coordinate);
            placeVertically(axis, layoutParams, coordinate);
        }

        @Override
        public void dispose() {
            axis = null;
        }
    }

    /**
     * Along a horizontal axis the tooltip keeps a fixed vertical edge, top 0 for a bottom-aligned
     * axis and bottom 0 otherwise; along a vertical axis its top follows the coordinate with
     * alignment flag 4.
     */
    private static void placeVertically(IAxis axis, CanvasLayout.LayoutParams layoutParams, float coordinate) {
        if (axis.isHorizontalAxis()) {
            // keep at the same place
            if (axis.getAxisAlignment() == AxisAlignment.Bottom) {
                layoutParams.setTop(0);
            } else {
                layoutParams.setBottom(0);
            }
        } else {
            layoutParams.setTopWithAlignment((int) coordinate, 4);
        }
    }

    /**
     * Mirrors placeVertically: on a horizontal axis the left edge follows the coordinate with
     * alignment flag 1, and on a vertical axis the tooltip is pinned at left 0 when right-aligned
     * and at right 0 otherwise.
     */
    private static void placeHorizontally(IAxis axis, CanvasLayout.LayoutParams layoutParams, float coordinate) {
        if (axis.isHorizontalAxis()) {
            layoutParams.setLeftWithAlignment((int) coordinate, 1);
        } else {
            // keep at the same place
            if (axis.getAxisAlignment() == AxisAlignment.Right) {
                layoutParams.setLeft(0);
            } else {
                layoutParams.setRight(0);
            }
        }
    }
}
