/*
 * Gives RadioGroup the same AutoLayout scaling as AutoCardView: inflated children get LayoutParams
 * holding AutoLayoutInfo from their XML attributes, and each measure pass first lets
 * AutoLayoutHelper apply it to the children before RadioGroup measures them. BaseActivity builds
 * this class for RadioGroup tags during inflation.
 */
package com.ixreno.lingde.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoRadioGroup extends RadioGroup {
    /**
     * The helper relies on children carrying the AutoLayoutParams returned by
     * generateLayoutParams.
     */
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

    public AutoRadioGroup(Context context) {
        super(context);
    }

    public AutoRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Layout preview skips scaling and measures children unchanged.
        if (!isInEditMode())
        {
            // Must come before super.onMeasure so scaled sizes are used in the measure pass.
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    public static class LayoutParams extends RadioGroup.LayoutParams implements AutoLayoutHelper.AutoLayoutParams
    {
        private AutoLayoutInfo mAutoLayoutInfo;

        public LayoutParams(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            // Only params inflated from XML get AutoLayoutInfo; the other constructors leave it
            // null.
            mAutoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(context, attrs);
        }

        public LayoutParams(int w, int h)
        {
            super(w, h);
        }

        public LayoutParams(int width, int height, int gravity) {
            // The two-argument superclass constructor takes no gravity, so gravity is set after
            // it.
            super(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LinearLayout.LayoutParams source)
        {
            super(source);
            // Gravity is set again after the superclass copy so the source's gravity is kept.
            this.gravity = source.gravity;
        }

        public LayoutParams(LayoutParams source)
        {
            this((LinearLayout.LayoutParams) source);
            // The copy shares the source's AutoLayoutInfo object.
            this.mAutoLayoutInfo = source.mAutoLayoutInfo;
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo()
        {
            return mAutoLayoutInfo;
        }

    }
}
