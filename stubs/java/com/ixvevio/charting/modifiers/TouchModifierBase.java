// Stand-in for the missing part of the com.ixvevio charting library: a modifier that reacts to raw touch down, move and up events.
package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;

import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public abstract class TouchModifierBase extends ChartModifierBase {
    /** Sends the event to onTouchDown, onTouchMove or onTouchUp by its action; a cancel counts as up. */
    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        super.onTouch(args);
        final boolean handled;
        switch (args.e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handled = onTouchDown(args);
                break;
            case MotionEvent.ACTION_MOVE:
                handled = onTouchMove(args);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                handled = onTouchUp(args);
                break;
            default:
                handled = false;
                break;
        }
        args.isHandled |= handled;
    }

    protected boolean onTouchDown(ModifierTouchEventArgs args) {
        return false;
    }

    protected boolean onTouchMove(ModifierTouchEventArgs args) {
        return false;
    }

    protected boolean onTouchUp(ModifierTouchEventArgs args) {
        return false;
    }
}
