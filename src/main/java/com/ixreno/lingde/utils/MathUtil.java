package com.ixreno.lingde.utils;

import java.util.regex.Pattern;

/**
 * Number and text checks shared by the screens.
 */
public class MathUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    /**
     * A name, an '@', and a domain that ends in a dot and a top-level name of two letters or more.
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
