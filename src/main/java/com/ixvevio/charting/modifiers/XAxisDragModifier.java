/*
 * Drags an X axis edge to rescale it, or pans the axis, by turning a screen delta into a scroll
 * amount along the axis's own orientation. For a rescale, the touched half decides whether the
 * maximum or the minimum edge moves. The range is then checked against the axis's maximum range
 * under the clip mode, unless the axis always auto-ranges. Panning passes the same delta and the
 * clip mode straight to the axis.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisInteractivityHelper;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;

public class XAxisDragModifier extends AxisDragModifierBase {
	/**
	 * Used both for edge clipping in clipRange and for the pan in performPan.
	 */
	private ClipMode clipMode = ClipMode.ClipAtExtents;

	public final ClipMode getClipModeX() {
		return clipMode;
	}

	public final void setClipModeX(ClipMode clipModeX) {
		clipMode = clipModeX;
	}

	@Override
	protected void applyScaleToRange(final IRange applyTo, float xDelta, float yDelta, boolean isSecondHalf, final IAxis xAxis) {
		final IAxisInteractivityHelper currentInteractivityHelper = xAxis.getCurrentInteractivityHelper();

		final float scrollDelta = getScrollDelta(xDelta, yDelta, xAxis);

		if (isSecondHalf) {
			currentInteractivityHelper.scrollInMaxDirection(applyTo, scrollDelta);
		} else {
			currentInteractivityHelper.scrollInMinDirection(applyTo, scrollDelta);
		}

		final AutoRange autoRange = xAxis.getAutoRange();
		if (autoRange != AutoRange.Always) {
			clipRange(applyTo, scrollDelta, isSecondHalf, currentInteractivityHelper,
					xAxis.getMaximumRange(), xAxis.getVisibleRange());
		}
	}

	@Override
	protected void performPan(final float xDelta, final float yDelta, boolean isSecondHalf, final IAxis xAxis) {
		xAxis.scroll(getScrollDelta(xDelta, yDelta, xAxis), clipMode);
	}

	/**
	 * Takes the delta along the axis orientation and negates it: a horizontal axis with an xDelta
	 * of 10 scrolls by -10, and a vertical axis uses -yDelta.
	 */
	private float getScrollDelta(float xDelta, float yDelta, IAxis xAxis) {
		return xAxis.isHorizontalAxis() ? -xDelta : -yDelta;
	}

	// Applies the clip mode to the dragged edge when it went past the maximum range
	private <T extends Comparable<T>> void clipRange(final IRange<T> range, float scrollDelta, boolean isSecondHalf,
			final IAxisInteractivityHelper interactivityHelper, IRange<T> maximumRange, IRange<T> visibleRange) {
		if (clipMode == ClipMode.None) {
			return;
		}

		// The clone is clipped instead of the range, so comparing the two shows which edge lay
		// outside the maximum range.
		final IRange<T> clone = RangeFactory.clone(range);
		clone.clipTo(maximumRange);

		final boolean isMinClipped = clone.getMin().compareTo(range.getMin()) != 0;
		final boolean isMaxClipped = clone.getMax().compareTo(range.getMax()) != 0;

		if (isSecondHalf) {
			if (isMaxClipped) {
				// ClipAtMin leaves an overshooting maximum edge in place; on the other side,
				// ClipAtMax leaves the minimum edge in place.
				if (clipMode != ClipMode.ClipAtMin) {
					range.setMax(clone.getMax());
				}

				// Stretching replaces the clip: the range is reset to the visible range and the
				// opposite edge is scrolled by the same delta.
				if (clipMode == ClipMode.StretchAtExtents) {
					range.set(visibleRange);
					interactivityHelper.scrollInMinDirection(range, scrollDelta);
				}
			}
		} else if (isMinClipped) {
			if (clipMode != ClipMode.ClipAtMax) {
				range.setMin(clone.getMin());
			}

			if (clipMode == ClipMode.StretchAtExtents) {
				range.set(visibleRange);
				interactivityHelper.scrollInMaxDirection(range, scrollDelta);
			}
		}
	}

	@Override
	protected Iterable<IAxis> getApplicableAxes() {
		return getXAxes();
	}
}
