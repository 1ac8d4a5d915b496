package com.ixreno.lingde.utils;

import android.content.Context;

/**
 * dp to px for the screen's density.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
