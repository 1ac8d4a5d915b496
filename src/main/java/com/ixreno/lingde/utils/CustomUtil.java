package com.ixreno.lingde.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.ixreno.lingde.model.SettingData;

import java.util.Locale;

/**
 * Helpers shared by the screens: saved settings, text, bytes, dates and account values.
 */
public class CustomUtil {

    // ---- settings (boot) ----

    private static final String SETTING_DATA = "setting_data";

    public static String getSettingData(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, SETTING_DATA, "");
    }

    public static void saveSettingData(Context context, String json) {
        SharedPreferencesUtils.setParam(context, SETTING_DATA, json);
    }

    /**
     * Loads the saved SettingData into StaticValueUtils, with SettingActivity's language mapping.
     */
    public static void refreshSettingData(Context context) {
        String json = getSettingData(context);
        if (!isNotBlank(json)) {
            return;
        }
        SettingData settingData = new Gson().fromJson(json, SettingData.class);
        StaticValueUtils.mapType = settingData.getMapType();
        StaticValueUtils.unit = settingData.getUnitMode();
        StaticValueUtils.handMode = settingData.getHandType();
        StaticValueUtils.showMode = settingData.getShowMode();
        switch (settingData.getLanguageType()) {
            case 2:
                StaticValueUtils.languageType = Locale.SIMPLIFIED_CHINESE;
                break;
            case 3:
                StaticValueUtils.languageType = Locale.TAIWAN;
                break;
            default:
                StaticValueUtils.languageType = Locale.ENGLISH;
                break;
        }
    }

    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }

    // ---- bytes and bike settings (Bluetooth) ----


    // ---- dates, units and views (rides, history) ----


    // ---- account (login, register) ----

    private static final String EMAIL = "email";
    private static final String PWD = "pwd";
    private static final String USER_NAME = "user_name";

    public static void saveEmail(Context context, String email) {
        SharedPreferencesUtils.setParam(context, EMAIL, email);
    }

    public static String getEmail(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, EMAIL, "");
    }

    public static void savePwd(Context context, String pwd) {
        SharedPreferencesUtils.setParam(context, PWD, pwd);
    }

    public static String getPwd(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, PWD, "");
    }

    /**
     * A null nickname is kept as empty.
     */
    public static void saveUserName(Context context, String userName) {
        SharedPreferencesUtils.setParam(context, USER_NAME, userName == null ? "" : userName);
    }

    /**
     * The name shown for an account without a nickname: the email's part before the '@' (the
     * whole text when it has none, "" for null).
     */
    public static String formatEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        return at > 0 ? email.substring(0, at) : email;
    }


}
