// Stand-in for the missing part of the com.ixvevio charting library: a token that keeps an ISuspendable suspended until it is disposed or closed.
package com.ixvevio.core.framework;

public interface IUpdateSuspender extends IDisposable, AutoCloseable {
    void setResumeTargetOnClose(boolean resumeTargetOnClose);

    @Override
    void close();
}
