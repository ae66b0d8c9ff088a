// Stand-in for the missing part of the com.ixvevio charting library: a layout that places each child at the left/top position and size given in its LayoutParams.
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places each child at its LayoutParams left and top, shifted by the alignment bits; children with
 * other params go to 0,0.
 */
public class CanvasLayout extends ViewGroup {
    public CanvasLayout(Context context) {
        super(context);
    }

    public CanvasLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Takes the size the parent offers; MATCH_PARENT children get that size, the others their own. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final ViewGroup.LayoutParams params = child.getLayoutParams();
            child.measure(childSpec(params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT, width),
                    childSpec(params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT, height));
        }
        setMeasuredDimension(width, height);
    }

    private static int childSpec(int size, int parentSize) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(Math.max(parentSize, 0), MeasureSpec.EXACTLY);
        }
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final ViewGroup.LayoutParams params = child.getLayoutParams();
            int left = 0;
            int top = 0;
            if (params instanceof LayoutParams) {
                final LayoutParams p = (LayoutParams) params;
                // With left 100, width 40 and alignment 1 the child spans 80 to 120; with
                // alignment 2 it spans 60 to 100.
                left = p.left - ((p.alignment & 1) != 0 ? child.getMeasuredWidth() / 2 : (p.alignment & 2) != 0 ? child.getMeasuredWidth() : 0);
                top = p.top - ((p.alignment & 4) != 0 ? child.getMeasuredHeight() / 2 : (p.alignment & 8) != 0 ? child.getMeasuredHeight() : 0);
            }
            layoutChildAt(child, left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /** Places one child; subclasses may move it first. */
    protected void layoutChildAt(View child, int left, int top, int right, int bottom) {
        child.layout(left, top, right, bottom);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        private int left;
        private int top;
        private int alignment;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setTop(int top) {
            this.top = top;
        }

        /**
         * Uses the stored left, so setLeft must come first.
         */
        public void setRight(int right) {
            this.width = right - left;
        }

        public void setBottom(int bottom) {
            this.height = bottom - top;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /** alignment 1 centres the child on left, 2 puts its right edge there. */
        public void setLeftWithAlignment(int left, int alignment) {
            this.left = left;
            this.alignment = (this.alignment & ~3) | (alignment & 3);
        }

        /** alignment 4 centres the child on top, 8 puts its bottom edge there. */
        public void setTopWithAlignment(int top, int alignment) {
            this.top = top;
            this.alignment = (this.alignment & ~12) | (alignment & 12);
        }
    }
}
