/*
 * Draws a speedometer-style gauge: a black centre disc, tick marks around a 240° span, nine
 * numeric labels, a white gradient arc and a pointer bitmap, all placed around the view's centre.
 * setMaxValues sets how many degrees one value takes. setCurrentValues clamps a value, converts it
 * to an angle and animates currentAngle with a ValueAnimator. onDraw reads currentAngle to size
 * the arc and turn the pointer. It then calls invalidate, so the view keeps redrawing and picks up
 * each animated value.
 */
package com.ixreno.lingde.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixreno.lingde.R;

public class SportDashBoardView extends View {
    private Matrix pointerMatrix, rotateMatrix;
    private Bitmap pointerBitmap;
    private SweepGradient sweepGradient;
    private Paint pointerPaint;
    private Paint circlePaint;
    private Paint degreePaint;
    private Paint degreeTextPaint;
    private ValueAnimator progressAnimator;
    private float startAngle = 150;// 开始角度
    private float sweepAngle = 240;// 滑动角度
    /**
     * Degrees past startAngle; the animator listener writes it and onDraw reads it.
     */
    private float currentAngle = 0;// 当前进度的角度
    private RectF bgRect;
    private Paint progressPaint;

    private int[] colors = {Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
    private float progressWidth;// 弧形的宽度
    private int maxValues = 800;// 最大值
    private float curValues = 0;//当前值

    private int diameter;//直径

    /**
     * Example: 240° over a maximum of 40 gives 6° per value.
     */
    private float anglePerValue; // 每个值占多少角度
    private PaintFlagsDrawFilter mDrawFilter;//  抗锯齿
    private int aniSpeed = 1000;// 速度

    private float longdegree;//长刻度线
    private float shortdegree;//短刻度线
    private String degreeColor = "#666666";

    // 用于测量数值的text
    private float textHeight;
    private float textWidth;




    /**
     * Skips initConfig, so maxValues stays 800, the arc and tick widths stay 0, and anglePerValue
     * stays 0 until setMaxValues is called.
     */
    public SportDashBoardView(Context context) {
        super(context, null);
        initView();
    }

    public SportDashBoardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initConfig(context, attrs);
        initView();
    }

    public SportDashBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(context, attrs);
        initView();
    }

    /**
     * Must run before initView, which uses progressWidth for the stroke and maxValues for text
     * metrics. sweepAngle is read before setMaxValues because anglePerValue depends on it.
     */
    private void initConfig(Context context, AttributeSet attrs) {
        longdegree = dipToPx(context.getResources().getDimension(R.dimen.dashboard_long_line));
        shortdegree = dipToPx(context.getResources().getDimension(R.dimen.dashboard_short_line));
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.dashboard);

        // 读取的颜色未被使用，进度条固定使用白色渐变
        arr.getColor(R.styleable.dashboard_dashboard_end_color, arr.getColor(R.styleable.dashboard_dashboard_start_color, Color.GREEN));
        // A SweepGradient spaces these stops evenly around the full circle: the first stop is
        // fully transparent and the others are opaque white.
        colors = new int[]{Color.parseColor("#00ffffff"), Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"),Color.parseColor("#ffffffff") };
        sweepAngle = arr.getInteger(R.styleable.dashboard_dashboard_sweep_angle, 240);
        progressWidth = dipToPx(context.getResources().getDimension(R.dimen.dashboard_progress_width));
        maxValues = arr.getInt(R.styleable.dashboard_dashboard_max_value, 40);

        setMaxValues(maxValues);

        arr.recycle();

    }

    private void initView() {
        degreePaint = new Paint();
        degreePaint.setColor(Color.parseColor(degreeColor));
        circlePaint = new Paint();
        circlePaint.setColor(Color.BLACK);
        degreeTextPaint = new Paint();
        degreeTextPaint.setColor(Color.WHITE);
        degreeTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        degreeTextPaint.setTextSize(dipToPx(15));
        // string calculate width and height .
        Rect rect = new Rect();
        // Measures the maximum with an extra digit appended (40 gives "400") as a generous label
        // size; textWidth pulls the top and right-hand labels inward. setMaxValues does not
        // re-measure it.
        degreeTextPaint.getTextBounds(maxValues + "0", 0, (maxValues + "0").length(), rect);
        textWidth = rect.width();
        textHeight = rect.height();

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);// 抗锯齿
        progressPaint.setStyle(Paint.Style.STROKE);// 空心
        // 设置弧形的宽度
        progressPaint.setStrokeWidth(progressWidth);
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        rotateMatrix = new Matrix();

        pointerPaint = new Paint();
        pointerBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                R.mipmap.qixingzhong_jiantou);
    }
    private float centerX;
    private float centerY;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
         centerX = getMeasuredWidth() / 2;
         centerY = getMeasuredHeight() / 2;
        int diameter = getMeasuredWidth();//直径
        int height = getMeasuredHeight();
        this.diameter = diameter;
        // 定义的圆弧的形状和大小的界限
        bgRect = new RectF();
        // Insetting by half the stroke width keeps the whole stroke inside the view's bounds.
        bgRect.top = progressWidth / 2; // 上边缘减去 二分之弧形的宽度
        bgRect.left = progressWidth / 2; // 左边缘减去 二分之弧形的宽度
        bgRect.right = diameter - progressWidth / 2; // 右边缘加上 二分之弧形的宽度
        bgRect.bottom = height - progressWidth / 2;// 下边缘加上 二分之弧形的宽度
        // Distance from the centre to the inner end of the long ticks; the labels are laid out
        // around this radius.
        float degreeLength = (diameter / 2 - progressWidth - longdegree);

        //抗锯齿
        canvas.setDrawFilter(mDrawFilter);

        //绘制中央圆圈
        canvas.drawCircle(centerX, centerY, (diameter / 2) - progressWidth, circlePaint);

        // 每隔6度绘制一次刻度线，底部区域跳过
        for (int i = 0;i < 60; i++){
            // The loop makes 60 steps of 6°, a full turn, so the canvas ends in its starting
            // orientation. Steps 21–39 (126° to 234° clockwise from the top) are skipped. Steps
            // 40–59 and 0–20 span the same 240° as the arc. Every fifth of them is long, giving
            // nine long ticks for the nine labels.
            if (i > 20 && i< 40){
                canvas.rotate(6, centerX, centerY);
            }else {
                if(i % 5 == 0){
                    degreePaint.setStrokeWidth(dipToPx(1));
                    canvas.drawLine(centerX,progressWidth + longdegree,centerX, progressWidth,degreePaint);
                }else {
                    degreePaint.setStrokeWidth(dipToPx(1));
                    canvas.drawLine(centerX,progressWidth,centerX, progressWidth + shortdegree,degreePaint);
                }
                canvas.rotate(6, centerX, centerY);
            }
        }
        // Integer division: a maximum of 40 gives steps of 5 and labels 0 to 40, while a maximum
        // of 50 gives steps of 6 and a top label of 48.
        int everyCount = maxValues / 8;

        // Labels run clockwise in 30° steps from lower-left to lower-right. Offsets of
        // degreeLength·(1−cos 30°) in x and degreeLength/2 (sin 30°) in y approximate points at
        // that radius. y is based on half the width, not centerY.
        canvas.drawText(String.valueOf(everyCount * 0), (float) (progressWidth +longdegree +5 + (degreeLength - degreeLength * Math.cos(Math.toRadians(30)))),  (diameter / 2) + textHeight / 2 +  dipToPx(2) / 2 + (degreeLength / 2) , degreeTextPaint);
        canvas.drawText(String.valueOf(everyCount * 1),progressWidth + longdegree + 3 , (diameter / 2) + textHeight / 2 +  dipToPx(2) / 2 ,degreeTextPaint);
        canvas.drawText(String.valueOf(everyCount * 2),(float) (progressWidth + longdegree + 3 + (degreeLength - degreeLength * Math.cos(Math.toRadians(30)))),  (diameter / 2) + textHeight / 2 +  dipToPx(2) / 2 - (degreeLength / 2) , degreeTextPaint);
        canvas.drawText(String.valueOf(everyCount * 3),progressWidth + longdegree + degreeLength / 2 ,(float) ((diameter / 2) +  dipToPx(2)/ 2  - degreeLength + textHeight + (degreeLength - degreeLength * Math.cos(Math.toRadians(30)))) , degreeTextPaint);
        // The middle label sits at the top, centred by shifting it left by half of textWidth.
        canvas.drawText(String.valueOf(everyCount * 4),progressWidth + longdegree + degreeLength-textWidth/2, (diameter / 2) +  dipToPx(2)/ 2 - degreeLength  + textHeight ,degreeTextPaint);
        canvas.drawText(String.valueOf(everyCount * 5),progressWidth + longdegree + degreeLength-textWidth/2 + degreeLength / 2,(float) ((diameter / 2) +  dipToPx(2)/ 2 - degreeLength  + textHeight + (degreeLength - degreeLength * Math.cos(Math.toRadians(30)))),degreeTextPaint);
        canvas.drawText(String.valueOf(everyCount * 6),(float) (progressWidth + longdegree + 5 + degreeLength*2 - textWidth - (degreeLength - degreeLength * Math.cos(Math.toRadians(30)))),(diameter / 2) + textHeight / 2 +  dipToPx(2)/ 2 - degreeLength / 2, degreeTextPaint);
        canvas.drawText(String.valueOf(everyCount * 7),progressWidth + longdegree + 7 + (degreeLength*2)-textWidth,(diameter / 2) + textHeight / 2 +  dipToPx(2)/ 2,degreeTextPaint);
        canvas.drawText(String.valueOf(everyCount * 8),(float) (progressWidth + 5 + longdegree + degreeLength*2 - textWidth - (degreeLength - degreeLength * Math.cos(Math.toRadians(30)))),(diameter / 2) + textHeight / 2 +  dipToPx(2)/ 2 + degreeLength / 2, degreeTextPaint);

        sweepGradient = new SweepGradient(centerX,centerY,colors,null);
        // Turns the gradient's start, its transparent stop, 225° clockwise from the 3 o'clock
        // position.
        rotateMatrix.setRotate(225, centerX, centerY);
        sweepGradient.setLocalMatrix(rotateMatrix);
        progressPaint.setShader(sweepGradient);
        // The bumped value is written back to the field, so the next animation starts from 0.01
        // rather than 0.
        if(currentAngle == 0){
            currentAngle = 0.01f;
        }
        // Canvas arc angles run clockwise from 3 o'clock, so 150° lies 240° clockwise from 12
        // o'clock, the same place as the first drawn tick.
        canvas.drawArc(bgRect, startAngle, currentAngle, false, progressPaint);

        pointerMatrix = new Matrix();
        // Centres the bitmap horizontally along the top edge. Rotating it 240° brings it to the
        // arc's start, and adding currentAngle keeps it at the arc's end.
        pointerMatrix.postTranslate(centerX - pointerBitmap.getWidth() / 2, 0);
        pointerMatrix.postRotate(240, centerX, centerY);
        pointerMatrix.postRotate(currentAngle, centerX, centerY);
        canvas.drawBitmap(pointerBitmap, pointerMatrix, pointerPaint);

        // Asks for another frame after every draw. This is how the animator's changes to
        // currentAngle reach the screen, since the listener never invalidates.
        invalidate();
    }

    /**
     * 设置最大值
     */
    public void setMaxValues(int maxValues) {
        this.maxValues = maxValues;
        // A float divided by an int gives a fractional angle, for example 240/7 ≈ 34.29.
        this.anglePerValue = sweepAngle / maxValues;
    }

    /**
     * 设置当前值
     */
    public void setCurrentValues(float currentValues) {
        // Example: with a maximum of 40, 50 becomes 40 and maps to 240°, and −3 becomes 0.
        if (currentValues > maxValues) {
            currentValues = maxValues;
        }
        if (currentValues < 0) {
            currentValues = 0;
        }
        // Starting from the displayed angle lets a new value take over smoothly mid-animation.
        lastAngle = currentAngle;
        setAnimation(lastAngle, currentValues * anglePerValue, aniSpeed);
    }
    private float lastAngle;
    /**
     * 为进度设置动画
     */
    private void setAnimation(float last, float current, int length) {

        // When the target equals the start, any running animator is left alone.
        if(last == current) return;
        // The previous animator is stopped, so only the new one moves the pointer.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(last, current);
        progressAnimator.setDuration(length);
        progressAnimator.setTarget(currentAngle);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The listener only stores the value; the continuous invalidate in onDraw shows
                // it.
                currentAngle = (float) animation.getAnimatedValue();
            }
        });
        progressAnimator.start();
    }

    private int dipToPx(float dip) {
        // The result is truncated to an int, for example 15 dp at density 1.5 gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, getContext().getResources().getDisplayMetrics());
    }


}
