// Stand-in for the missing part of the com.ixvevio charting library: a canvas layout that other parts of the chart can add views to and hit-test against.
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.utility.ViewUtil;

/**
 * Adds a view only when it has no parent and removes it only when this is its parent, so repeated
 * calls do nothing; hit tests go to ViewUtil.
 */
public class CanvasViewContainer extends CanvasLayout implements IViewContainer, IHitTestable {
    public CanvasViewContainer(Context context) {
        super(context);
    }

    public CanvasViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void safeAdd(View view) {
        if (view.getParent() == null) {
            addView(view);
        }
    }

    @Override
    public void safeRemove(View view) {
        if (view.getParent() == this) {
            removeView(view);
        }
    }

    public void clear() {
        removeAllViews();
    }

    public View getView() {
        return this;
    }

    @Override
    public boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo) {
        return ViewUtil.isPointWithinBounds(this, x, y, relativeTo);
    }

    @Override
    public boolean translatePoint(PointF point, IHitTestable relativeTo) {
        return ViewUtil.translatePoint(this, point, relativeTo);
    }

    @Override
    public boolean getBoundsRelativeTo(Rect outRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
    }

    @Override
    public boolean getBoundsRelativeTo(RectF outRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
    }
}
