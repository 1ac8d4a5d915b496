/*
 * Thin wrappers over android.util.Log that put every line under one fixed tag, except the
 * two-argument i, which takes its own tag.
 */
package com.ixreno.lingde.utils;

import android.util.Log;

/**
 * Log lines under one tag.
 */
public class LogUtil {
    private static final String TAG = "lingde";

    public static void d(String msg) {
        // String.valueOf makes a null message log as the text null instead of reaching Log as
        // null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
