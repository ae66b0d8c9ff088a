// Stand-in for the missing part of the com.ixvevio charting library: a callback taking one argument.
package com.ixvevio.core.common;

public interface Action1<T1> {
    void execute(T1 arg);
}
