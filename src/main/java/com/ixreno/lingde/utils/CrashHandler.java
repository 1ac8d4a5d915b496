/*
 * Logs an uncaught exception and then passes it to the handler that was installed earlier.
 */
package com.ixreno.lingde.utils;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        // The previous handler is read before this one replaces it; getInstance does this only on
        // its first call.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        if (defaultHandler != null) {
            // Delegating keeps the earlier handler's behaviour; with none installed, the exception
            // is only logged.
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
