/*
 * Shows an axis's cursor value as a padded text tooltip. update pushes a data value into the
 * shared AxisInfo, then updateInternal copies the formatted text, and a relayout and redraw follow
 * whenever updateInternal reports a change. Theme styling and the axis are both taken through the
 * AxisInfo and theme provider given to it.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.TooltipBase;
import com.ixvevio.core.common.Action1;

public class AxisTooltip extends TooltipBase implements IAxisTooltip {

    private final AxisInfo axisInfo;

    public AxisTooltip(Context context, AxisInfo axisInfo) {
        super(context);

        this.axisInfo = axisInfo;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // 3 dp of horizontal and 1 dp of vertical padding, converted to pixels for the device
        // density and rounded.
        int horizontal = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics));
        int vertical = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));

        setPadding(horizontal, vertical, horizontal, vertical);
    }

    @Override
    public final AxisInfo getAxisInfo() {
        return axisInfo;
    }

    @Override
    public void update(Comparable dataValue) {
        axisInfo.update(dataValue);

        // Layout and redraw are requested only when updateInternal reports a change; this version
        // always returns true.
        if (updateInternal(axisInfo)) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * Overridable step that copies AxisInfo into the view and returns whether a relayout is
     * needed.
     */
    protected boolean updateInternal(AxisInfo info) {
        setText(info.cursorFormattedDataValue);

        return true;
    }

    @Override
    public final IAxis getAxis() {
        return axisInfo.getAxis();
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // The text style comes first, then the background drawable from the theme.
        themeProvider.getAxisTooltipTextStyle().initTextView(this);
        setBackgroundResource(themeProvider.getAxisTooltipBackground());
    }

    @Override
    public void clear() {
        axisInfo.clear();
    }

    @Override
    public void updateTooltip(Action1<View> updateAction) {
        updateAction.execute(this);
    }
}
