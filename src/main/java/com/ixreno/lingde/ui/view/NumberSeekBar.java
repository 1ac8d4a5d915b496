/*
 * A SeekBar that draws a bitmap label holding the progress followed by "%". The label sits in the
 * top padding and follows the thumb's centre, kept within the view's width.
 */
package com.ixreno.lingde.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A SeekBar that shows its value in percent on a label (setBitmap) that rides above the thumb.
 * The label is drawn in the view's top padding.
 */
public class NumberSeekBar extends SeekBar {
    private Bitmap bitmap;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setBitmap(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getThumb() == null) {
            return;
        }
        Rect thumb = getThumb().getBounds();
        // The thumb's bounds are relative to the track, which starts after the left padding and is
        // shifted by the thumb offset; this turns the thumb centre into view coordinates.
        float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        // Keeps the label inside the view. For example, with width 300, a 60-wide bitmap and x 10:
        // min(240, -20) is -20, then max(0, -20) gives 0.
        float left = Math.max(0, Math.min(getWidth() - bitmap.getWidth(), x - bitmap.getWidth() / 2f));
        canvas.drawBitmap(bitmap, left, 0, null);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this puts the text's middle at the bitmap's vertical middle.
        float baseline = bitmap.getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(getProgress() + "%", left + bitmap.getWidth() / 2f, baseline, textPaint);
    }
}
