// Stand-in for com.tarek360 Instacapture's ScreenCaptureListener (1.x API, not served by any
// registry here): receives the result of one screen capture, on the main thread.
package com.tarek360.instacapture.listener;

import android.graphics.Bitmap;

public interface ScreenCaptureListener {
    void onCaptureStarted();

    void onCaptureFailed(Throwable e);

    void onCaptureComplete(Bitmap bitmap);
}
