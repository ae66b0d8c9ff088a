// Stand-in for the missing part of the com.ixvevio charting library: something that receives touch and generic motion events.
package com.ixvevio.core.utility.touch;

public interface IReceiveMotionEvents {
    void onTouch(ModifierTouchEventArgs args);

    void onGenericMotion(ModifierTouchEventArgs args);

    boolean getIsEnabled();

    boolean getReceiveHandledEvents();
}
