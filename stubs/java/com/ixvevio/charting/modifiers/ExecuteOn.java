// Stand-in for the missing part of the com.ixvevio charting library: enum ExecuteOn.
package com.ixvevio.charting.modifiers;

public enum ExecuteOn {
    DoubleTap, Fling, LongPress, SingleTap
}
