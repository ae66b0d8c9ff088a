// Stand-in for the missing part of the com.ixvevio charting library: a modifier that turns its touch events into gestures (tap, double tap, scroll, fling, long press) through an Android GestureDetector.
package com.ixvevio.charting.modifiers;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public abstract class GestureModifierBase<T> extends ChartModifierBase implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private GestureDetector gestureDetector;
    private ModifierTouchEventArgs originalTouchEvent;

    protected final ModifierTouchEventArgs getOriginalTouchEvent() {
        return originalTouchEvent;
    }

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        super.onTouch(args);
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), this);
            gestureDetector.setOnDoubleTapListener(this);
        }
        originalTouchEvent = args;
        boolean handled = gestureDetector.onTouchEvent(args.e);
        if (args.e.getActionMasked() == MotionEvent.ACTION_UP) {
            onUp(args.e);
        }
        args.isHandled |= handled;
    }

    protected void onUp(MotionEvent e) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
