package mapstandin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Part of the map stand-ins (stubs/), not of any library: the base of the AMap and Google MapView
 * stand-ins, a view that draws its MapCore plainly with the buttons its subclass draws, shows the
 * open info window as a child view above its marker, pans the camera on drags (where the map lets
 * it, a long press on a draggable marker drags that marker), hands taps to the buttons and then the
 * map, and has the my-location layer listen for fixes while it is on and the view is attached,
 * resumed and not destroyed.
 */
public abstract class MapPane extends FrameLayout {
    protected static final int BUTTON = 48;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    MapCore<?, ?> map;
    private final int touchSlop;
    private View infoWindow;
    protected boolean resumed;
    private boolean destroyed;
    protected boolean snapshotting;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean longPressed;
    private Pin<?> draggedMarker;
    private Runnable longPress;

    protected MapPane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
        drawButtons(canvas);
    }

    protected abstract void drawButtons(Canvas canvas);

    /** Does what the button at the point does; false when no shown button is there. */
    protected abstract boolean clickButton(float x, float y);

    /** The white square of a button, BUTTON pixels wide, at {left, top}. */
    protected void drawBox(Canvas canvas, float[] box) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xEEFFFFFF);
        canvas.drawRect(box[0], box[1], box[0] + BUTTON, box[1] + BUTTON, paint);
    }

    protected static boolean inside(float[] box, float x, float y) {
        return x >= box[0] && x <= box[0] + BUTTON && y >= box[1] && y <= box[1] + BUTTON;
    }

    /** The my-location button: the camera goes to the last fix, if any. */
    protected void centreOnFix() {
        map.centreOnFix();
    }

    /** Picture of the map as it is now drawn (the map's size; at least one pixel). */
    Bitmap drawToBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, map.mapWidth()), Math.max(1, map.mapHeight()), Bitmap.Config.ARGB_8888);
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
                longPressed = false;
                draggedMarker = null;
                if (map.dragsMarkers()) {
                    final Pin<?> pressed = map.draggableMarkerAt(x, y);
                    longPress = () -> {
                        longPressed = true;
                        draggedMarker = pressed;
                        map.longPress(downX, downY);
                    };
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                map.down(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedMarker != null) {
                    draggedMarker.dragTo(x, y);
                    return true;
                }
                if (!dragging && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                removeCallbacks(longPress);
                dragging = true;
                map.dragged(lastX - x, lastY - y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                map.up(x, y);
                if (dragging) {
                    map.dragEnded(false);
                } else if (!longPressed && !clickButton(x, y)) {
                    map.tap(x, y);
                }
                draggedMarker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragging) {
                    map.dragEnded(true);
                }
                dragging = false;
                draggedMarker = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
