/*
 * Scales the px sizes a view already holds by screen size over design size from AutoLayoutConifg:
 * width, horizontal padding, horizontal margins and text size use the width ratio, the rest use
 * the height ratio, so 100 px at design width 720 on a 1080 screen gives 150. View tags let each
 * kind be scaled only once per view, and a design size of zero or less leaves values unchanged.
 */
package com.zhy.autolayout.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;

/**
 * Stand-in for AutoLayout's AutoUtils (AutoLayout is not served): scales the px sizes a view
 * already holds from the design size to the screen, once per view.
 */
public class AutoUtils {
    private static final int KEY_SIZE = 0x7f7f0001;
    private static final int KEY_TEXT = 0x7f7f0002;
    private static final int KEY_PADDING = 0x7f7f0003;
    private static final int KEY_MARGIN = 0x7f7f0004;

    public static void auto(View view) {
        autoSize(view);
        autoPadding(view);
        autoMargin(view);
        autoTextSize(view);
    }

    public static void autoSize(View view) {
        AutoLayoutConifg.getInstance().checkParams(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || view.getTag(KEY_SIZE) != null) {
            return;
        }
        view.setTag(KEY_SIZE, Boolean.TRUE);
        if (lp.width > 0) lp.width = getPercentWidthSize(lp.width);
        if (lp.height > 0) lp.height = getPercentHeightSize(lp.height);
    }

    public static void autoPadding(View view) {
        AutoLayoutConifg.getInstance().checkParams(view.getContext());
        if (view.getTag(KEY_PADDING) != null) {
            return;
        }
        view.setTag(KEY_PADDING, Boolean.TRUE);
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
    }

    public static void autoMargin(View view) {
        AutoLayoutConifg.getInstance().checkParams(view.getContext());
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) || view.getTag(KEY_MARGIN) != null) {
            return;
        }
        view.setTag(KEY_MARGIN, Boolean.TRUE);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = getPercentWidthSize(lp.leftMargin);
        lp.rightMargin = getPercentWidthSize(lp.rightMargin);
        lp.topMargin = getPercentHeightSize(lp.topMargin);
        lp.bottomMargin = getPercentHeightSize(lp.bottomMargin);
    }

    public static void autoTextSize(View view) {
        AutoLayoutConifg.getInstance().checkParams(view.getContext());
        if (!(view instanceof TextView) || view.getTag(KEY_TEXT) != null) {
            return;
        }
        view.setTag(KEY_TEXT, Boolean.TRUE);
        TextView textView = (TextView) view;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPercentWidthSize((int) textView.getTextSize()));
    }

    public static int getPercentWidthSize(int designPx) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        if (config.getDesignWidth() <= 0) {
            return designPx;
        }
        return (int) ((long) designPx * config.getScreenWidth() / config.getDesignWidth());
    }

    public static int getPercentHeightSize(int designPx) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        if (config.getDesignHeight() <= 0) {
            return designPx;
        }
        return (int) ((long) designPx * config.getScreenHeight() / config.getDesignHeight());
    }
}
