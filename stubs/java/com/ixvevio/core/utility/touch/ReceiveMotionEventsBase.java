// Stand-in for the missing part of the com.ixvevio charting library: base of every motion event receiver.
package com.ixvevio.core.utility.touch;

public abstract class ReceiveMotionEventsBase implements IReceiveMotionEvents {
}
