// Stand-in for the missing part of the com.ixvevio charting library: interface IFont.
package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

import android.graphics.Rect;

public interface IFont extends IDisposable {
    void measureText(String arg0, Rect arg1);
}
