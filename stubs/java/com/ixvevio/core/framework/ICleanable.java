// Stand-in for the missing part of the com.ixvevio charting library: interface ICleanable.
package com.ixvevio.core.framework;

public interface ICleanable {
    void clear();
}
