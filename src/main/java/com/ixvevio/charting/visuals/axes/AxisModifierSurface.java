/*
 * Hosts axis modifier views as a container whose measured size is taken from the parent axis
 * supplied through init. The container keeps the bounds last passed to layoutArea and reports them
 * through getLayoutRect and the width and height getters. init must run before the first measure
 * pass, because onMeasure reads the parent axis.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.core.utility.Dispatcher;

public class AxisModifierSurface extends CanvasViewContainer implements IAxisModifierSurface {

    /**
     * Bounds from the most recent layoutArea call; the layout getters read this rect, so they stay
     * zero-sized until the first layout.
     */
    private final Rect layoutBounds = new Rect();
    private IAxis parentAxis;

    private final Runnable requestLayoutAction = new Dispatcher.RequestLayoutRunnable(this);

    public AxisModifierSurface(Context context) {
        super(context);
    }

    public AxisModifierSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AxisModifierSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(IAxis parentAxis) {
        this.parentAxis = parentAxis;
        // Turning clipping off lets child views draw outside this surface's own bounds.
        setClipChildren(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs of 0 are UNSPECIFIED with size 0, so each child measures to its own preferred
        // size.
        measureChildren(0, 0);
        // The surface's size is taken from the axis, not from the incoming specs.
        setMeasuredDimension(parentAxis.getLayoutWidth(), parentAxis.getLayoutHeight());
    }

    @Override
    public void layoutArea(int left, int top, int right, int bottom) {
        // Stored before layout so the getters already report the new bounds while children are
        // being laid out.
        layoutBounds.set(left, top, right, bottom);
        // The view is laid out directly within the given bounds during the current layout call.
        layout(left, top, right, bottom);
    }

    @Override
    public final Rect getLayoutRect() {
        return layoutBounds;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutBounds.width();
    }

    @Override
    public final int getLayoutHeight() {
        return layoutBounds.height();
    }
}
