/*
 * Stand-in for the SDK's LOG helper, which no registry serves: writes to the Android log under
 * the tag "LOG".
 */
package com.smartcross.app;

import android.util.Log;

public class LOG {
    public static void i(String message) {
        Log.i("LOG", message);
    }

    public static void e(String message) {
        Log.e("LOG", message);
    }
}
