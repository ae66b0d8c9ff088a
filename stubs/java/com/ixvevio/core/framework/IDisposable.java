// Stand-in for the missing part of the com.ixvevio charting library: something that frees its resources on dispose().
package com.ixvevio.core.framework;

public interface IDisposable {
    void dispose();
}
