package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import mapstandin.MapPane;

/**
 * Stand-in for Google Maps' MapView (Google's renderer needs Google Play services, which this host
 * lacks): a view whose getMapAsync hands over its GoogleMap on the main thread, and which draws
 * that map plainly (background, polylines projected around the camera, the my-location dot,
 * markers, and the my-location button when the layer is on), shows the open info window as a
 * child view above its marker, pans the camera on drags and reports taps on markers. The view's
 * workings are mapstandin.MapPane's; the button is Google's.
 */
public class MapView extends MapPane {
    private final GoogleMap map = new GoogleMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(map));
    }

    /** The stand-in keeps no state across instances, so there is nothing to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    @Override
    protected void drawButtons(Canvas canvas) {
        if (map.showsMyLocationButton() && !snapshotting) {
            float[] box = myLocationButton();
            drawBox(canvas, box);
            paint.setColor(0xFF4285F4);
            canvas.drawCircle(box[0] + BUTTON / 2f, box[1] + BUTTON / 2f, BUTTON / 5f, paint);
        }
    }

    private float[] myLocationButton() {
        return new float[]{getWidth() - BUTTON - 8, 8};
    }

    @Override
    protected boolean clickButton(float x, float y) {
        if (map.showsMyLocationButton() && inside(myLocationButton(), x, y)) {
            centreOnFix();
            return true;
        }
        return false;
    }
}
