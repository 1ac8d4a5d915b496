package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import mapstandin.MapPane;

/**
 * Stand-in for AMap's MapView (AMap's renderer can't run here): a view that draws its AMap plainly
 * (background, polylines, the my-location fix, markers, and the zoom and my-location buttons when
 * enabled), shows the open info window as a child view above its marker, pans on drags, moves a
 * draggable marker after a long press on it, and reports touches to the map's gesture listener. Its camera survives onSaveInstanceState/onCreate.
 * The view's workings are mapstandin.MapPane's; the buttons are AMap's.
 */
public class MapView extends MapPane {
    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resumed = true; // until onPause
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

    @Override
    protected void drawButtons(Canvas canvas) {
        UiSettings ui = map.getUiSettings();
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
        drawBox(canvas, box);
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

    @Override
    protected boolean clickButton(float x, float y) {
        UiSettings ui = map.getUiSettings();
        float zoom = map.camera().zoom;
        if (ui.zoomControlsEnabled && inside(zoomInButton(), x, y)) {
            map.moveCamera(CameraUpdateFactory.zoomTo(zoom + 1));
        } else if (ui.zoomControlsEnabled && inside(zoomOutButton(), x, y)) {
            map.moveCamera(CameraUpdateFactory.zoomTo(zoom - 1));
        } else if (ui.myLocationButtonEnabled && inside(myLocationButton(), x, y)) {
            centreOnFix();
        } else {
            return false;
        }
        return true;
    }
}
