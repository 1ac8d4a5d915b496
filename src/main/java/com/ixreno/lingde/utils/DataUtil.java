package com.ixreno.lingde.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Loads data files from the network into the app's files folder, where FileUtil reads them.
 */
public class DataUtil {

    /**
     * Downloads url into the files folder as fileName on a worker thread; the listener hears the
     * outcome on the main thread.
     */
    public static void loadFile(Context context, final String url, String fileName,
                                final HttpTools.onExceptionListener listener) {
        final File target = new File(context.getFilesDir(), fileName);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                HttpTools.download(url, target, new HttpTools.onExceptionListener() {
                    @Override
                    public void onTimeOutException() {
                        main.post(listener::onTimeOutException);
                    }

                    @Override
                    public void onNotFoundException() {
                        main.post(listener::onNotFoundException);
                    }

                    @Override
                    public void onException() {
                        main.post(listener::onException);
                    }

                    @Override
                    public void onComplete() {
                        main.post(listener::onComplete);
                    }
                });
            }
        }.start();
    }
}
