// Stand-in for the missing part of the com.ixvevio charting library: a modifier that turns its touch events into pinch (scale) gestures through an Android ScaleGestureDetector.
package com.ixvevio.charting.modifiers;

import android.view.ScaleGestureDetector;

import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public abstract class ScaleModifierBase extends ChartModifierBase implements ScaleGestureDetector.OnScaleGestureListener {
    private ScaleGestureDetector scaleGestureDetector;

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        super.onTouch(args);
        if (scaleGestureDetector == null) {
            scaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        }
        scaleGestureDetector.onTouchEvent(args.e);
        args.isHandled |= scaleGestureDetector.isInProgress();
    }
}
