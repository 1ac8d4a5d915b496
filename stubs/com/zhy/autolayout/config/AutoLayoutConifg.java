package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * Stand-in for AutoLayout's config (AutoLayout is not served): the design size comes from the
 * manifest's design_width / design_height meta-data, the screen size from the display.
 */
public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();
    private boolean useDeviceSize;
    private int designWidth;
    private int designHeight;
    private int screenWidth;
    private int screenHeight;

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** Takes the whole display, status bar included, as the screen size. */
    public void useDeviceSize() {
        // This stub only sets the flag: init never reads it and takes widthPixels and heightPixels
        // from DisplayMetrics, whereas in AutoLayout the flag changes the screen size that init
        // measures.
        useDeviceSize = true;
    }

    public void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            designWidth = info.metaData.getInt("design_width");
            designHeight = info.metaData.getInt("design_height");
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            throw new RuntimeException("design_width and design_height must be given in the manifest", e);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public void checkParams(Context context) {
        if (designWidth <= 0 || designHeight <= 0) {
            init(context);
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }
}
