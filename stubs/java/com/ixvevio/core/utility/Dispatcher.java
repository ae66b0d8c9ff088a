// Stand-in for the missing part of the com.ixvevio charting library: class Dispatcher,
// which runs work on the UI thread.
package com.ixvevio.core.utility;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class Dispatcher {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private Dispatcher() {
    }

    /**
     * Runs at once when called on the UI thread, otherwise posts to it.
     */
    public static void postOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }

    public static class InvalidateRunnable implements Runnable {
        private final View view;

        public InvalidateRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.invalidate();
        }
    }

    public static class RequestLayoutRunnable implements Runnable {
        private final View view;

        public RequestLayoutRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.requestLayout();
        }
    }
}
