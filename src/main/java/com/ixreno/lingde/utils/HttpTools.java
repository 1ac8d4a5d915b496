package com.ixreno.lingde.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Plain HTTP download of a file, reporting its outcome to an onExceptionListener.
 */
public class HttpTools {
    private static final int TIMEOUT = 10000;

    /** Outcome of a download: timed out, not on the server, failed otherwise, or saved. */
    public interface onExceptionListener {
        void onTimeOutException();

        void onNotFoundException();

        void onException();

        void onComplete();
    }

    /**
     * Downloads url into target on the calling thread; a partial file is removed on failure.
     */
    public static void download(String url, File target, onExceptionListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                listener.onNotFoundException();
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            listener.onComplete();
        } catch (SocketTimeoutException e) {
            target.delete();
            listener.onTimeOutException();
        } catch (FileNotFoundException e) {
            target.delete();
            listener.onNotFoundException();
        } catch (IOException e) {
            target.delete();
            listener.onException();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
