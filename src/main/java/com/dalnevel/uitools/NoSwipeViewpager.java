/*
 * Shows pages with a shrink-and-fade transition and has a switch that turns off user swiping. init
 * installs the transformer with reversed drawing order and turns off the overscroll effect. While
 * the switch is off, both touch hooks return false without calling ViewPager, so drags neither
 * move the pager nor get intercepted by it.
 */
package com.dalnevel.uitools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NoSwipeViewpager extends ViewPager {
    /**
     * Both limits are 0.75, and because they are equal the alpha formula reduces to alpha =
     * scaleFactor.
     */
    private final float MIN_SCALE = 0.75f;
    private final float MIN_ALPHA = 0.75f;
    private boolean isTouchEnable = true;

    public NoSwipeViewpager(Context context) {
        super(context);
        init();
    }

    public NoSwipeViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setPageTransformer(true, getPageTransformer());
        setOverScrollMode( ViewPager.OVER_SCROLL_NEVER );
    }

    private PageTransformer getPageTransformer(){
        PageTransformer result = new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int pageWidth = page.getWidth();
                int pageHeight = page.getHeight();
                if (position < -1) { // [-Infinity,-1)
                    // A page more than one page width away is hidden fully.
                    page.setAlpha(0);
                } else if (position <= 1) { // [-1,1]
                    // Example: position 0.1 on a 600 by 1000 page gives scale 0.9, vertMargin 50,
                    // horzMargin 30, translationX -50 + 15 = -35 and alpha 0.9.
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    if (position < 0) {
                        page.setTranslationX(vertMargin - horzMargin / 2);
                    } else {
                        page.setTranslationX(-vertMargin + horzMargin / 2);
                    }
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                    page.setAlpha(MIN_ALPHA +
                            (scaleFactor - MIN_SCALE) /
                                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                } else { // (1,+Infinity]
                    page.setAlpha(0);
                }
            }
        };
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (isTouchEnable)
            return super.onTouchEvent(arg0);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (isTouchEnable)
            return super.onInterceptTouchEvent(arg0);
        return false;
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setIsSwipeEnable(boolean isSwipeEnable) {
        this.isTouchEnable = isSwipeEnable;
    }
}
