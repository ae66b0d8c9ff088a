// Stand-in for the missing part of the com.ixvevio charting library: interface IAttachable,
// something that is attached to one owner at a time.
package com.ixvevio.core.framework;

public interface IAttachable<T> {
    void attachTo(T owner);

    void detach();

    boolean isAttached();
}
