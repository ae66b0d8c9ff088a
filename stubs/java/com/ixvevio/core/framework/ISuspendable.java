// Stand-in for the missing part of the com.ixvevio charting library: an element whose updates can be suspended and resumed (see UpdateSuspender).
package com.ixvevio.core.framework;

public interface ISuspendable {
    boolean getIsSuspended();

    IUpdateSuspender suspendUpdates();

    void resumeUpdates(IUpdateSuspender suspender);

    void decrementSuspend();
}
