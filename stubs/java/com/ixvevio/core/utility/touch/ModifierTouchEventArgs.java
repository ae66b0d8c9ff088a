// Stand-in for the missing part of the com.ixvevio charting library: one touch event as passed to chart modifiers.
package com.ixvevio.core.utility.touch;

import android.view.MotionEvent;

public class ModifierTouchEventArgs {
    public MotionEvent e;
    public IReceiveMotionEvents source;
    public boolean isMaster;
    public boolean isInSourceBounds;
    public boolean isHandled;
}
