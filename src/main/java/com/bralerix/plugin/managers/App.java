/*
 * Saves the application context in a static field during onCreate, so static helpers such as
 * DataCenter can load resources; getContext returns null until then.
 */
package com.bralerix.plugin.managers;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the static callers.
 */
public class App extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
