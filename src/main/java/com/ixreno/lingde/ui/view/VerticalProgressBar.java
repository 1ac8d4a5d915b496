/*
 * Shows a standard ProgressBar upright. Measure specs and the measured size are swapped, and size
 * changes are passed on with width and height swapped, so the superclass works in its horizontal
 * layout. The canvas rotation then maps the bar's start to the bottom, so it fills upward.
 */
package com.ixreno.lingde.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 竖向ProgressBar
 */
public class VerticalProgressBar extends ProgressBar{
    public VerticalProgressBar(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalProgressBar(Context context) {
        super(context);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
//设置显示效果，逆时针旋转90度
        canvas.rotate(-90);
//移动画布原点
        canvas.translate(-getHeight(),0);
        super.onDraw(canvas);
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures with the height spec as its width; the result is then swapped
        // back.
        super.onMeasure(heightMeasureSpec,widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(),getMeasuredWidth());
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h,w,oldw,oldh);
    }
}
