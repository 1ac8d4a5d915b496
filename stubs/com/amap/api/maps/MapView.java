package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for AMap's MapView (AMap's renderer can't run here): a view that draws its AMap plainly
 * (background, polylines, the my-location fix, markers, and the zoom and my-location buttons when
 * enabled), shows the open info window as a child view above its marker, pans on drags, moves a
 * draggable marker after a long press on it, and reports touches to the map's gesture listener. Its camera survives onSaveInstanceState/onCreate.
 */
public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";
    private static final int BUTTON = 48;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private View infoWindow;
    private boolean paused;
    private boolean destroyed;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean longPressed;
    private Marker draggedMarker;
    private Runnable longPress;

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

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(camera[0], camera[1]), (float) camera[2], (float) camera[3], (float) camera[4])));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.camera();
        outState.putDoubleArray(KEY_CAMERA, new double[]{c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
    }

    public void onResume() {
        paused = false;
        updateLocationUpdates();
    }

    public void onPause() {
        paused = true;
        updateLocationUpdates();
    }

    public void onDestroy() {
        destroyed = true;
        updateLocationUpdates();
    }

    /** The my-location layer listens for fixes while it is enabled and the view is shown. */
    void updateLocationUpdates() {
        if (map.myLocationEnabled && !paused && !destroyed && isAttachedToWindow()) {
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
        UiSettings ui = map.getUiSettings();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(BUTTON * 0.6f);
        if (ui.zoomControlsEnabled) {
            drawButton(canvas, zoomInButton(), "+");
            drawButton(canvas, zoomOutButton(), "-");
        }
        if (ui.myLocationButtonEnabled) {
            drawButton(canvas, myLocationButton(), "o");
        }
    }

    private void drawButton(Canvas canvas, float[] box, String label) {
        paint.setColor(0xEEFFFFFF);
        canvas.drawRect(box[0], box[1], box[0] + BUTTON, box[1] + BUTTON, paint);
        paint.setColor(0xFF333333);
        canvas.drawText(label, box[0] + BUTTON / 2f, box[1] + BUTTON * 0.7f, paint);
    }

    private float[] zoomInButton() {
        return new float[]{getWidth() - BUTTON - 8, getHeight() - 2 * BUTTON - 16};
    }

    private float[] zoomOutButton() {
        return new float[]{getWidth() - BUTTON - 8, getHeight() - BUTTON - 8};
    }

    private float[] myLocationButton() {
        return new float[]{8, getHeight() - BUTTON - 8};
    }

    private static boolean inside(float[] box, float x, float y) {
        return x >= box[0] && x <= box[0] + BUTTON && y >= box[1] && y <= box[1] + BUTTON;
    }

    /** Picture of the map as it is now drawn. */
    Bitmap drawToBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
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
                longPressed = false;
                draggedMarker = null;
                final Marker pressed = map.draggableMarkerAt(x, y);
                longPress = new Runnable() {
                    @Override
                    public void run() {
                        longPressed = true;
                        draggedMarker = pressed;
                        if (map.gestureListener != null) {
                            map.gestureListener.onLongPress(downX, downY);
                        }
                    }
                };
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                if (map.gestureListener != null) {
                    map.gestureListener.onDown(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedMarker != null) {
                    draggedMarker.setPosition(map.pointAt(x, y));
                    return true;
                }
                if (!dragging && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                removeCallbacks(longPress);
                dragging = true;
                float dx = lastX - x;
                float dy = lastY - y;
                map.moveCamera(CameraUpdateFactory.changeLatLng(map.pointAt(getWidth() / 2f + dx, getHeight() / 2f + dy)));
                lastX = x;
                lastY = y;
                if (map.gestureListener != null) {
                    map.gestureListener.onScroll(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (map.gestureListener != null) {
                    map.gestureListener.onUp(x, y);
                }
                if (dragging) {
                    if (map.gestureListener != null) {
                        map.gestureListener.onMapStable();
                    }
                } else if (!longPressed) {
                    click(x, y);
                }
                draggedMarker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                dragging = false;
                draggedMarker = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void click(float x, float y) {
        UiSettings ui = map.getUiSettings();
        float zoom = map.camera().zoom;
        if (ui.zoomControlsEnabled && inside(zoomInButton(), x, y)) {
            map.moveCamera(CameraUpdateFactory.zoomTo(zoom + 1));
        } else if (ui.zoomControlsEnabled && inside(zoomOutButton(), x, y)) {
            map.moveCamera(CameraUpdateFactory.zoomTo(zoom - 1));
        } else if (ui.myLocationButtonEnabled && inside(myLocationButton(), x, y)) {
            if (map.lastFix != null) {
                map.moveCamera(CameraUpdateFactory.changeLatLng(
                        new LatLng(map.lastFix.getLatitude(), map.lastFix.getLongitude())));
            }
        } else {
            map.tap(x, y);
        }
    }
}
