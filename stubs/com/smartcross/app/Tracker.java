/*
 * Stand-in for the analytics SDK's Tracker, which no registry serves. The real one sends each
 * event to its analytics server; this one writes it to the Android log under the tag "Tracker".
 */
package com.smartcross.app;

import android.content.Context;
import android.util.Log;

public class Tracker {
    public static void onEvent(Context context, String category, String action) {
        Log.i("Tracker", category + ": " + action);
    }
}
