/*
 * Puts a Locale into a context's resources, either in place or as a new configured context,
 * depending on the Android version.
 */
package com.ixreno.lingde.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Applies the chosen language to a context's resources.
 */
public class AppLanguageUtils {

    public static void changeAppLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Changes the resources' own Configuration object, which updateConfiguration then applies.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, metrics);
    }

    public static Context attachBaseContext(Context context, Locale locale) {
        // Below Android N the given context is changed in place and returned. From N on, a copied
        // configuration yields a new context and the given one is left unchanged, so callers must
        // use the returned context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            changeAppLanguage(context, locale);
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
