// Stand-in for the missing part of the com.ixvevio charting library: a width and height in pixels.
package com.ixvevio.core.common;

public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    public boolean isOnePixelSize() {
        return width == 1 && height == 1;
    }
}
