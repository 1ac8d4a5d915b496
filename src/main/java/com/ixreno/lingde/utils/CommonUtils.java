package com.ixreno.lingde.utils;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The values of the deviceid, os, os-version and app-version headers that every request of
 * HttpMethods sends.
 */
public class CommonUtils {
    /** android:versionName of AndroidManifest.xml. */
    private static final String APP_VERSION = "1.0";

    private static String deviceId;

    /**
     * A stable id of this phone, made from its build properties, so it needs no permission and
     * stays the same across installs.
     */
    public static String getDeviceId() {
        if (deviceId == null) {
            String props = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                    + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
            deviceId = UUID.nameUUIDFromBytes(props.getBytes(StandardCharsets.UTF_8)).toString();
        }
        return deviceId;
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        return APP_VERSION;
    }
}
