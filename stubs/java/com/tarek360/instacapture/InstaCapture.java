// Stand-in for com.tarek360 Instacapture's InstaCapture (1.x API, not served by any registry
// here): captures an activity's window by drawing its decor view into a Bitmap. The capture runs
// on the main thread once a listener is set through capture().setScreenCapturingListener(..).
package com.tarek360.instacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tarek360.instacapture.listener.ScreenCaptureListener;

public class InstaCapture {

    private final Activity activity;

    private InstaCapture(Activity activity) {
        this.activity = activity;
    }

    /** Returns a capturer bound to the given activity. */
    public static InstaCapture getInstance(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        return new InstaCapture(activity);
    }

    /** Prepares one capture; it runs when the listener is set. */
    public Capture capture() {
        return new Capture(activity);
    }

    /** One pending capture of the activity's window. */
    public static class Capture {
        private final Activity activity;

        Capture(Activity activity) {
            this.activity = activity;
        }

        public void setScreenCapturingListener(final ScreenCaptureListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCaptureStarted();
                    Bitmap bitmap;
                    try {
                        bitmap = drawWindow();
                    } catch (RuntimeException | OutOfMemoryError e) {
                        listener.onCaptureFailed(e);
                        return;
                    }
                    listener.onCaptureComplete(bitmap);
                }
            });
        }

        private Bitmap drawWindow() {
            if (activity.getWindow() == null) {
                throw new IllegalStateException("activity has no window");
            }
            View decor = activity.getWindow().getDecorView();
            int width = decor.getWidth();
            int height = decor.getHeight();
            if (width <= 0 || height <= 0) {
                throw new IllegalStateException("window has zero size: " + width + "x" + height);
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
