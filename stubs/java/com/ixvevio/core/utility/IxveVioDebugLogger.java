// Stand-in for the missing part of the com.ixvevio charting library: class
// IxveVioDebugLogger, which writes diagnostics to the Android log.
package com.ixvevio.core.utility;

import android.util.Log;

public final class IxveVioDebugLogger {
    private static final IxveVioDebugLogger INSTANCE = new IxveVioDebugLogger();

    private IxveVioDebugLogger() {
    }

    public static IxveVioDebugLogger instance() {
        return INSTANCE;
    }

    public void writeLine(String tag, String format, Object... args) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, args.length == 0 ? format : String.format(format, args));
        }
    }

    public void handleException(Throwable e) {
        Log.e("IxveVio", "Exception", e);
    }
}
