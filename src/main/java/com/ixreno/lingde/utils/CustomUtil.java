package com.ixreno.lingde.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixreno.lingde.model.SettingData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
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

    private static final double KM_PER_MILE = 1.609344;

    public static double km2mi(double km) {
        return km / KM_PER_MILE;
    }

    public static float km2mi(float km) {
        return (float) (km / KM_PER_MILE);
    }

    public static double mi2km(double mi) {
        return mi * KM_PER_MILE;
    }

    /**
     * Milliseconds as "HH:mm:ss", the form the ride timers show and getSeconds reads back.
     */
    public static String showTimeCount(long time) {
        long seconds = time / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Seconds of a timer text, "HH:mm:ss" or the Chronometer's own "mm:ss"; 0 for other text.
     */
    public static long getSeconds(String time) {
        long seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * Wall-clock milliseconds as "yyyy-MM-dd HH:mm:ss", the form the server takes for a ride.
     */
    public static String longToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * Writes the bitmap as a JPEG to the cache directory under name (which starts with "/").
     */
    public static void saveBitmapFile(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        File file = new File(context.getCacheDir().getPath() + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Sizes a ListView that sits in a scrolling parent to the sum of its rows and dividers.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }


    // ---- account (login, register) ----


}
