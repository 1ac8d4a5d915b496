package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' MapView (Google's renderer needs Google Play services, which this host
 * lacks): a view whose getMapAsync hands over its GoogleMap on the main thread, and which draws
 * that map plainly (background, polylines projected around the camera, the my-location dot,
 * markers, and the my-location button when the layer is on), shows the open info window as a
 * child view above its marker, pans the camera on drags and reports taps on markers.
 */
public class MapView extends FrameLayout {
    private static final int BUTTON = 48;

    private final GoogleMap map = new GoogleMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private View infoWindow;
    private boolean resumed;
    private boolean destroyed;
    private boolean snapshotting;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** The stand-in keeps no state across instances, so there is nothing to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
        updateLocationUpdates();
    }

    public void onPause() {
        resumed = false;
        updateLocationUpdates();
    }

    public void onDestroy() {
        destroyed = true;
        updateLocationUpdates();
    }

    /** The my-location layer listens for fixes while it is on and the view is shown. */
    void updateLocationUpdates() {
        if (map.myLocationEnabled && resumed && !destroyed && isAttachedToWindow()) {
            map.startLocationUpdates();
        } else {
            map.stopLocationUpdates();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateLocationUpdates();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateLocationUpdates();
    }

    void mapChanged() {
        placeInfoWindow();
        invalidate();
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        mapChanged();
    }

    private void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        PointF anchor = map.infoWindowPoint();
        if (anchor == null) {
            infoWindow.setVisibility(INVISIBLE);
            return;
        }
        infoWindow.setVisibility(VISIBLE);
        infoWindow.setTranslationX(anchor.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(anchor.y - infoWindow.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
        if (showsMyLocationButton() && !snapshotting) {
            float[] box = myLocationButton();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xEEFFFFFF);
            canvas.drawRect(box[0], box[1], box[0] + BUTTON, box[1] + BUTTON, paint);
            paint.setColor(0xFF4285F4);
            canvas.drawCircle(box[0] + BUTTON / 2f, box[1] + BUTTON / 2f, BUTTON / 5f, paint);
        }
    }

    private boolean showsMyLocationButton() {
        return map.myLocationEnabled && map.getUiSettings().myLocationButtonEnabled;
    }

    private float[] myLocationButton() {
        return new float[]{getWidth() - BUTTON - 8, 8};
    }

    /** Picture of the map as it is now drawn (the screen's size before the view is laid out). */
    Bitmap drawToBitmap() {
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        snapshotting = true;
        try {
            draw(new Canvas(bitmap));
        } finally {
            snapshotting = false;
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                dragging = true;
                map.moveTo(map.scrolledCamera(lastX - x, lastY - y));
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.cameraStopped();
                } else {
                    click(x, y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.cameraStopped();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void click(float x, float y) {
        float[] box = myLocationButton();
        if (showsMyLocationButton() && x >= box[0] && x <= box[0] + BUTTON && y >= box[1] && y <= box[1] + BUTTON) {
            if (map.lastFix != null) {
                map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(map.lastFix.getLatitude(), map.lastFix.getLongitude())));
            }
        } else {
            map.tap(x, y);
        }
    }
}
