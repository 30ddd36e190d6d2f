/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package com.selnorex.pro.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "Selnorex";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
