package com.ixreno.lingde.utils;

import android.content.Context;
import android.os.Vibrator;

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

    /** A short buzz, felt when walk assist starts or stops. */
    public static void showVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }


    // ---- account (login, register) ----


}
