/*
 * Lets children of a CardView use AutoLayout's screen-scaled attributes. generateLayoutParams
 * returns LayoutParams that read AutoLayoutInfo from each child's XML attributes, and before each
 * measure pass the AutoLayoutHelper applies that info to the children, after which CardView
 * measures as usual. BaseActivity creates this class in place of CardView tags during inflation.
 */
package com.ixreno.lingde.ui.base;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoCardView extends CardView {
    /**
     * The helper reads each child's LayoutParams as AutoLayoutParams, which is why
     * generateLayoutParams must return the nested LayoutParams type.
     */
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

    public AutoCardView(Context context) {
        super(context);
    }

    public AutoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // In edit mode, the layout-preview case, the adjustment is skipped and CardView measures
        // the raw sizes.
        if (!isInEditMode())
        {
            // Runs before super.onMeasure so the measure pass already sees the scaled child sizes.
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams
    {
        private AutoLayoutInfo mAutoLayoutInfo;

        public LayoutParams(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            // Only this constructor fills mAutoLayoutInfo; the size and source constructors leave
            // it null, so params built in code carry no scaling info.
            mAutoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        /**
         * Copies through the MarginLayoutParams constructor and then sets gravity by hand, so
         * margins and gravity both carry over.
         */
        public LayoutParams(FrameLayout.LayoutParams source)
        {
            super((ViewGroup.MarginLayoutParams) source);
            this.gravity = source.gravity;
        }

        /**
         * The copy shares the same AutoLayoutInfo object as the source rather than a new one.
         */
        public LayoutParams(LayoutParams source)
        {
            this((FrameLayout.LayoutParams) source);
            this.mAutoLayoutInfo = source.mAutoLayoutInfo;
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo()
        {
            return mAutoLayoutInfo;
        }


    }
}
