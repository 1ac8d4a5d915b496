package com.zhy.autolayout.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.config.AutoLayoutConifg;

/**
 * Stand-in for AutoLayout's helper (AutoLayout is not served): reads the px sizes of a child's
 * XML and, before each measure, sets them on the child scaled from the design size to the screen.
 */
public class AutoLayoutHelper {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String[] ATTRS = {AutoLayoutInfo.WIDTH, AutoLayoutInfo.HEIGHT,
            AutoLayoutInfo.MARGIN, AutoLayoutInfo.MARGIN_LEFT, AutoLayoutInfo.MARGIN_TOP,
            AutoLayoutInfo.MARGIN_RIGHT, AutoLayoutInfo.MARGIN_BOTTOM, AutoLayoutInfo.PADDING,
            AutoLayoutInfo.PADDING_LEFT, AutoLayoutInfo.PADDING_TOP, AutoLayoutInfo.PADDING_RIGHT,
            AutoLayoutInfo.PADDING_BOTTOM, AutoLayoutInfo.TEXT_SIZE};

    private final ViewGroup mHost;

    public interface AutoLayoutParams {
        AutoLayoutInfo getAutoLayoutInfo();
    }

    public AutoLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    public void adjustChildren() {
        AutoLayoutConifg.getInstance().checkParams(mHost.getContext());
        for (int i = 0, n = mHost.getChildCount(); i < n; i++) {
            View view = mHost.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof AutoLayoutParams) {
                AutoLayoutInfo info = ((AutoLayoutParams) params).getAutoLayoutInfo();
                if (info != null) {
                    info.fillAttrs(view);
                }
            }
        }
    }

    /** The attributes given in px ("20px" in the XML, "20.0px" once compiled). */
    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        AutoLayoutInfo info = new AutoLayoutInfo();
        for (String name : ATTRS) {
            String value = attrs.getAttributeValue(ANDROID_NS, name);
            if (value != null && value.endsWith("px")) {
                try {
                    info.add(name, (int) Float.parseFloat(value.substring(0, value.length() - 2)));
                } catch (NumberFormatException ignored) {
                    // not a literal px size
                }
            }
        }
        return info;
    }
}
