package com.dalnevel.refitcardsenior;

import android.app.Application;

/**
 * The process Application, named in the manifest. It keeps itself in a static field so that
 * classes without a Context at hand (the chart factory) can reach the application context.
 */
public class IxveVioApp extends Application {
    private static IxveVioApp instance = null;

    public static IxveVioApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
