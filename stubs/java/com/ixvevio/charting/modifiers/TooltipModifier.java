// Stand-in for the missing part of the com.ixvevio charting library: the modifier that shows series tooltips and axis labels at the touch point.
package com.ixvevio.charting.modifiers;

import android.graphics.Paint;

import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehavior;
import com.ixvevio.charting.modifiers.behaviors.TooltipBehavior;

public class TooltipModifier extends TooltipModifierWithAxisLabelsBase {
    private final Paint tooltipPointMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TooltipModifier() {
        super(new TooltipBehavior<>(TooltipModifier.class), new AxisTooltipsBehavior<>(TooltipModifier.class));
    }

    /** Paint of the cross drawn at the touch point. */
    public final Paint getTooltipPointMarkerPaint() {
        return tooltipPointMarkerPaint;
    }
}
