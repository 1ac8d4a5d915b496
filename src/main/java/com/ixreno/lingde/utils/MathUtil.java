package com.ixreno.lingde.utils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Number formatting, bit strings, byte lists and the e-mail check.
 */
public class MathUtil {
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * One decimal: 26.94 gives "26.9".
     */
    public static String formatDouble(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * Rounded half up to two decimals: 1.235 gives 1.24.
     */
    public static double formatTwoDouble(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Three decimals: 10 gives "10.000".
     */
    public static String formatThreeDouble(double value) {
        return String.format(Locale.US, "%.3f", value);
    }

    /**
     * Pads a binary string with leading zeros to eight digits, so bit 7 comes first: "101" gives
     * "00000101".
     */
    public static String intTo8Bin(String binary) {
        StringBuilder s = new StringBuilder(binary);
        while (s.length() < 8) {
            s.insert(0, '0');
        }
        return s.toString();
    }

    public static byte[] listToByte(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
