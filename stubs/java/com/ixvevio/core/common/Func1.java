// Stand-in for the missing part of the com.ixvevio charting library: a function of one argument.
package com.ixvevio.core.common;

public interface Func1<T1, TResult> {
    TResult func(T1 arg);
}
