// Stand-in for the missing part of the com.ixvevio charting library: class Style.
package com.ixvevio.drawing.common;

public class Style {
    public boolean isVisible() {
        return false;
    }
}
