package com.zhy.autolayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for AutoLayout's info (AutoLayout is not served): the px values a view's XML gave,
 * in design px, set on the view scaled to the screen.
 */
public class AutoLayoutInfo {
    public static final String WIDTH = "layout_width";
    public static final String HEIGHT = "layout_height";
    public static final String MARGIN = "layout_margin";
    public static final String MARGIN_LEFT = "layout_marginLeft";
    public static final String MARGIN_TOP = "layout_marginTop";
    public static final String MARGIN_RIGHT = "layout_marginRight";
    public static final String MARGIN_BOTTOM = "layout_marginBottom";
    public static final String PADDING = "padding";
    public static final String PADDING_LEFT = "paddingLeft";
    public static final String PADDING_TOP = "paddingTop";
    public static final String PADDING_RIGHT = "paddingRight";
    public static final String PADDING_BOTTOM = "paddingBottom";
    public static final String TEXT_SIZE = "textSize";

    private final Map<String, Integer> designPx = new LinkedHashMap<>();

    public void add(String attr, int px) {
        designPx.put(attr, px);
    }

    public boolean isEmpty() {
        return designPx.isEmpty();
    }

    /**
     * The stub always scales width and left or right margins and padding by screen width, and
     * height and top or bottom ones by screen height; AutoLayout lets a view switch that base per
     * attribute with layout_auto_basewidth and layout_auto_baseheight, which nothing here reads.
     */
    public void fillAttrs(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = lp instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) lp : null;
        int pl = view.getPaddingLeft(), pt = view.getPaddingTop();
        int pr = view.getPaddingRight(), pb = view.getPaddingBottom();
        for (Map.Entry<String, Integer> e : designPx.entrySet()) {
            int w = AutoUtils.getPercentWidthSize(e.getValue());
            int h = AutoUtils.getPercentHeightSize(e.getValue());
            switch (e.getKey()) {
                case WIDTH: if (lp != null) lp.width = w; break;
                case HEIGHT: if (lp != null) lp.height = h; break;
                case MARGIN:
                    if (mlp != null) { mlp.leftMargin = w; mlp.rightMargin = w; mlp.topMargin = h; mlp.bottomMargin = h; }
                    break;
                case MARGIN_LEFT: if (mlp != null) mlp.leftMargin = w; break;
                case MARGIN_RIGHT: if (mlp != null) mlp.rightMargin = w; break;
                case MARGIN_TOP: if (mlp != null) mlp.topMargin = h; break;
                case MARGIN_BOTTOM: if (mlp != null) mlp.bottomMargin = h; break;
                case PADDING: pl = w; pr = w; pt = h; pb = h; break;
                case PADDING_LEFT: pl = w; break;
                case PADDING_RIGHT: pr = w; break;
                case PADDING_TOP: pt = h; break;
                case PADDING_BOTTOM: pb = h; break;
                case TEXT_SIZE:
                    if (view instanceof TextView) ((TextView) view).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, w);
                    break;
                default: break;
            }
        }
        view.setPadding(pl, pt, pr, pb);
    }
}
