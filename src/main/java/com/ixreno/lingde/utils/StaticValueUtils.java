package com.ixreno.lingde.utils;

import java.util.Locale;

/**
 * App-wide values read by the screens. The settings among them are loaded from the saved
 * SettingData by CustomUtil.refreshSettingData.
 */
public class StaticValueUtils {
    public static boolean isLogin = false;
    public static boolean isInBMS = false;
    public static boolean isInFault = false;
    public static boolean isInSetting = false;
    public static Locale languageType = Locale.ENGLISH;
    public static int unit = 0;
    public static int mapType = 0;
    public static int showMode = 0;
    public static int handMode = 0;
    public static int tabIndex = 0;
    public static int userId;
}
