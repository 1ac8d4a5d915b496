package com.ixreno.lingde.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixreno.lingde.bluetooth.SettingValue;
import com.ixreno.lingde.model.SettingData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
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

    /**
     * "3a1a" gives {0x3a, 0x1a}. An odd last digit is dropped.
     */
    public static byte[] HexString2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Lower-case hex, two digits a byte: {0x3a, 0x0d} gives "3a0d".
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return s.toString();
    }

    /**
     * One byte as two upper-case hex digits: (byte) 0x9c gives "9C".
     */
    public static String byteToString(byte b) {
        return String.format(Locale.US, "%02X", b & 0xff);
    }

    /**
     * The bytes as text, one character a byte: the module's replies such as "OK+PIO2:1".
     */
    public static String bytetoString(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * Each byte as its unsigned value: (byte) 0xff gives 255.
     */
    public static int[] hexByte2byte(byte[] bytes) {
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            values[i] = bytes[i] & 0xff;
        }
        return values;
    }

    public static void logArray(int[] values) {
        LogUtil.d(Arrays.toString(values));
    }

    /**
     * The values under keys 1, 2, 3 and so on, in order.
     */
    public static LinkedHashMap<Integer, Integer> array2Map(int[] values) {
        LinkedHashMap<Integer, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < values.length; i++) {
            map.put(i + 1, values[i]);
        }
        return map;
    }

    /**
     * Settings for a bike that has none saved: protocol 0, 5 speed levels starting at level 1,
     * 26 inch wheel (index 5), 25 km/h, 15 A, battery 54.6 V full and 42.0 V empty, 10 Ah, 12
     * pedal magnets.
     */
    public static SettingValue defaultValue() {
        SettingValue value = new SettingValue();
        value.setControllerProtocolType(0);
        value.setPasLevels(1);
        value.setLightStatus(0);
        value.setWalkMode(0);
        value.setUnit(0);
        value.setWheelDiameter(5);
        value.setSpeedLimit(25);
        value.setSpeedSensorMagnets(1);
        value.setCurrentLimit(15.0f);
        value.setStartupAcceleration(1);
        value.setBatteryVoltage100(54.6f);
        value.setBatteryVoltage0(42.0f);
        value.setLevelLimitHashMap(array2Map(new int[]{40, 55, 70, 85, 100, 100, 100, 100, 100}));
        value.setPedalSensorMagnets(12);
        value.setPedalPulseDutyCycle(0);
        value.setStartAfterMagnets(2);
        value.setThrottleLimitedByPASLevels(0);
        value.setThrottleMaxSpeed(0);
        value.setBatteryCapacity(10.0f);
        value.setTotalPasLevels(5);
        value.setPasType(0);
        return value;
    }

    /**
     * The address the server keeps for a bike, made from its name so that it is the same on
     * every phone: the characters are folded into six bytes (character i into byte i % 6), shown
     * as "XX:XX:XX:XX:XX:XX".
     */
    public static String generateBleMac(String name) {
        int[] mac = new int[6];
        for (int i = 0; i < name.length(); i++) {
            mac[i % 6] = (mac[i % 6] * 31 + name.charAt(i)) & 0xff;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (i > 0) {
                s.append(':');
            }
            s.append(String.format(Locale.US, "%02X", mac[i]));
        }
        return s.toString();
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDate() {
        return longToDate(System.currentTimeMillis());
    }

    /**
     * Today, as "yyyy-MM-dd": the key of the day's mileage.
     */
    public static String getDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // ---- dates, units and views (rides, history) ----

    /** A short buzz, felt when walk assist starts or stops. */
    public static void showVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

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
