/*
 * Lets the user drag along an axis to scale it or pan it. onDown hit-tests the touch against each
 * applicable axis, remembering the axis that was hit and which half of it was touched. Each
 * onScroll then scales or pans that axis with its updates suspended, and onUp forgets the axis. A
 * non-master modifier does not hit-test on its own: it asks the matching master modifier in its
 * group and copies that modifier's half. Subclasses decide which axes apply and how scale and pan
 * change a range.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.utility.PointUtil;

import java.util.Objects;

public abstract class AxisDragModifierBase extends GestureModifierBase<AxisDragModifierBase> {

    public enum AxisDragMode {
        Scale,
        Pan
    }

    @NonNull
    private AxisDragMode dragMode = AxisDragMode.Scale;

    /**
     * Minimum thickness of the hit area across an axis; the default of 0 leaves axis bounds as
     * they are.
     */
    private float minTouchArea = 0;

    /**
     * True when the touch landed in the right half of a horizontal axis or the bottom half of a
     * vertical one; it is passed on to scale and pan.
     */
    private boolean isSecondHalf;

    @NonNull
    public final AxisDragMode getDragMode() {
        return dragMode;
    }

    public final void setDragMode(@NonNull AxisDragMode dragMode) {
        if (!Objects.equals(this.dragMode, dragMode)) {
            this.dragMode = dragMode;
        }
    }

    public final float getMinTouchArea() {
        return minTouchArea;
    }

    public final void setMinTouchArea(float minTouchArea) {
        if (this.minTouchArea != minTouchArea) {
            this.minTouchArea = minTouchArea;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        final ModifierTouchEventArgs touchEvent = getOriginalTouchEvent();
        boolean isMaster = touchEvent.isMaster;
        float x = e.getX();
        float y = e.getY();

        // For a relayed event the master is found by events group tag and exact class; if there is
        // none, isHit is false and the gesture is declined.
        AxisDragModifierBase masterModifier = isMaster ? this : getMasterModifier(this, touchEvent.source);

        boolean isHit = masterModifier != null && masterModifier.hitTest(x, y);
        if (!isMaster && isHit) {
            // The slave adopts its first applicable axis rather than testing bounds itself.
            this.isSecondHalf = masterModifier.isSecondHalf;
            this.currentAxis = getApplicableAxes().iterator().next();
        }
        return isHit;
    }

    private boolean hitTest(float x, float y) {
        boolean shouldHandle = false;

        for (IAxis axis : getApplicableAxes()) {
            axis.getBoundsRelativeTo(axisBounds, getParentSurface());

            boolean isXAxis = axis.isHorizontalAxis();
            float height = axisBounds.height();

            // Example: a horizontal axis 10 high with minTouchArea 30 has its top moved up by 10
            // and its bottom set 30 below that, so the band grows equally on both sides.
            if (isXAxis && height < minTouchArea)
            {
                axisBounds.top -= (minTouchArea - height) / 2;
                axisBounds.bottom = axisBounds.top + minTouchArea;
            }

            float width = axisBounds.width();

            if (!isXAxis && width < minTouchArea)
            {
                axisBounds.left -= (minTouchArea - width) / 2;
                axisBounds.right = axisBounds.left + minTouchArea;
            }

            // The first axis whose bounds contain the point wins and the loop stops.
            shouldHandle = axisBounds.contains(x, y);
            if (shouldHandle) {
                this.currentAxis = axis;
                this.isSecondHalf = getIsSecondHalf(x, y, axisBounds, isXAxis);
                break;
            }
        }
        return shouldHandle;
    }

    @Override
    protected void onUp(MotionEvent e) {
        super.onUp(e);
        currentAxis = null;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // No axis was hit at touch down, so the scroll is not consumed.
        if (currentAxis == null) {
            return false;
        }

        IUpdateSuspender suspender = currentAxis.suspendUpdates();

        try {
            if (this.dragMode == AxisDragMode.Scale) {
                performScale(distanceX, distanceY, isSecondHalf, currentAxis);
            } else {
                performPan(distanceX, distanceY, isSecondHalf, currentAxis);
            }
        } finally {
            suspender.dispose();
        }

        return true;
    }


    //Scale implementation
    protected void performScale(float distanceX, float distanceY, boolean isSecondHalf, IAxis axis) {

        // With AutoRange.Always the visible range is not scaled in place; the scale is applied to
        // a copy, which is then turned into new growBy values relative to the current visible
        // range.
        final boolean isAutoRange = axis.getAutoRange() == AutoRange.Always;
        if (isAutoRange) {
            IRange clonedRange = RangeFactory.clone(axis.getVisibleRange());
            applyScaleToRange(clonedRange, distanceX, distanceY, isSecondHalf, axis);
            applyRelativeScaleToRange(axis.getGrowBy(), clonedRange, axis);
        } else {
            applyScaleToRange(axis.getVisibleRange(), distanceX, distanceY, isSecondHalf, axis);
        }
    }

    /**
     * Writes into applyTo how far fromRange reaches beyond the visible range, measured against
     * averages of the visible bounds weighted by the current growBy. Here the growBy max is read
     * as beforeScale and the growBy min as afterScale.
     */
    protected void applyRelativeScaleToRange(final IRange applyTo, IRange fromRange, IAxis axis) {
        double minValue = fromRange.getMinAsDouble();
        double maxValue = fromRange.getMaxAsDouble();

        IRange visibleRange = axis.getVisibleRange();
        double minVisibleValue = visibleRange.getMinAsDouble();
        double maxVisibleValue = visibleRange.getMaxAsDouble();
        double beforeScale = 0;
        double afterScale = 0;

        IRange<Double> growBy = axis.getGrowBy();

        if (growBy != null) {
            beforeScale = growBy.getMax().doubleValue();
            afterScale = growBy.getMin().doubleValue();
        }

        double averageCurrentValue = (minVisibleValue + beforeScale * minVisibleValue + maxVisibleValue * afterScale) / (1 + afterScale + beforeScale);
        double averageNewValue = (beforeScale * minVisibleValue + maxVisibleValue) / (1 + beforeScale);

        // Example: visible range 0 to 10 with growBy 0 and 0 gives averages 0 and 10; a fromRange
        // of -1 to 11 then yields min (-1-0)/(0-10)=0.1 and max (11-10)/(10-0)=0.1.
        double min = (minValue - averageCurrentValue) / (averageCurrentValue - averageNewValue);
        double max = (maxValue - averageNewValue) / (averageNewValue - averageCurrentValue);

        applyTo.setMinMaxDouble(min, max);
    }

    /**
     * Receives either the axis's visible range or a copy of it; performScale relies on the range
     * being changed in place.
     */
    protected abstract void applyScaleToRange(IRange range, float dx, float dy, boolean isSecondHalf, IAxis axis);


    //Pan implementation
    protected abstract void performPan(float dx, float dy, boolean isSecondHalf, IAxis axis);


    /**
     * Axes are hit-tested in this iteration order.
     */
    protected abstract Iterable<IAxis> getApplicableAxes();

    /**
     * One rect reused for every hit test; it is refilled per axis in parent surface coordinates
     * and then widened.
     */
    private final RectF axisBounds = new RectF();
    private IAxis currentAxis;

    /**
     * Second half means outside the left half for a horizontal axis and outside the top half for a
     * vertical one, measured within the widened bounds.
     */
    protected boolean getIsSecondHalf(float x, float y, RectF axisBounds, boolean isXAxis) {
        return isXAxis ? !PointUtil.isInBounds(x, y, axisBounds.left, axisBounds.top, axisBounds.left + axisBounds.width() / 2, axisBounds.bottom) :
                !PointUtil.isInBounds(x, y, axisBounds.left, axisBounds.top, axisBounds.right, axisBounds.top + axisBounds.height() / 2);
    }
}
