/*
 * Reveals a bitmap from the left edge up to a moving front. start runs an animator that sweeps
 * progress from 0 to 1 and back again without end. onDraw crops and stretches the bitmap to that
 * fraction. The animator is cancelled when the view is detached.
 */
package com.ixreno.lingde.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The fault check's scan: the part's signal line (setImgRes) is drawn from the left edge up to a
 * front that sweeps across the view and back while the check runs (start).
 */
public class ScanView extends View {
    private Bitmap bitmap;
    /**
     * Starts at 1, so before start the whole image is shown.
     */
    private float progress = 1f;
    private ValueAnimator animator;
    private final Rect src = new Rect();
    private final Rect dst = new Rect();

    public ScanView(Context context) {
        super(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgRes(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void start() {
        // A previous sweep is cancelled so repeated start calls never run two animators on one
        // view.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Each 1500 ms pass goes 0 to 1, and the next goes 1 back to 0, forever until cancelled.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // After a detach the sweep stays stopped until start is called again.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        int shown = Math.round(getWidth() * progress);
        // The same fraction of the bitmap is mapped onto the same fraction of the view, so the
        // image is uncovered, not squeezed. With progress 0.5, a 200-wide bitmap and a 400-wide
        // view: source 0 to 100, destination 0 to 200.
        src.set(0, 0, Math.round(bitmap.getWidth() * progress), bitmap.getHeight());
        dst.set(0, 0, shown, getHeight());
        canvas.drawBitmap(bitmap, src, dst, null);
    }
}
