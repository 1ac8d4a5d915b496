package com.ixreno.lingde.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files that the app keeps: a downloaded file in the files folder, or one shipped in
 * the assets.
 */
public class FileUtil {

    /**
     * The whole file as UTF-8 text, from the assets when fromAssets is true, else from the files
     * folder; null when it can't be read.
     */
    public static String readFileStringData(Context context, String fileName, boolean fromAssets) {
        InputStream in = null;
        try {
            in = fromAssets ? context.getAssets().open(fileName)
                    : new FileInputStream(new File(context.getFilesDir(), fileName));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
