package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MapHost;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

/**
 * Stand-in for AMap's AMap (AMap's renderer can't run here): the map of one MapView. It keeps the
 * camera, markers with their info windows, polylines and listeners, and MapView draws them plainly.
 * The my-location layer takes its fixes from Android's LocationManager (GPS provider, on the main
 * looper) while it is enabled and its view is attached and not paused. A screenshot is the map view
 * drawn into a bitmap. Callbacks come on the main thread.
 */
public class AMap extends MapHost {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NIGHT = 3;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    AMapGestureListener gestureListener;
    boolean myLocationEnabled;
    Location lastFix;
    private LocationListener gpsListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.change.apply(this));
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        return newMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return newPolyline(options);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        setStyle(style);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            centreOnNextFix();
        } else {
            clearMyLocation();
        }
        view.updateLocationUpdates();
    }

    /** MAP_TYPE_NIGHT draws the map dark; any other type draws it light. */
    public void setMapType(int type) {
        setNight(type == MAP_TYPE_NIGHT);
    }

    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = view.drawToBitmap();
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, 1);
            }
        });
    }

    // ---- used by MapView and the camera updates ----------------------------------------------

    CameraPosition camera() {
        return getCamera();
    }

    CameraPosition boundsCamera(LatLngBounds bounds, int padding) {
        return cameraFor(bounds, padding);
    }

    void draw(Canvas canvas) {
        drawMap(canvas);
    }

    PointF infoWindowPoint() {
        return infoWindowAnchor();
    }

    Marker draggableMarkerAt(float x, float y) {
        Marker marker = markerAt(x, y);
        return marker != null && isDraggable(marker) ? marker : null;
    }

    LatLng pointAt(float x, float y) {
        return fromScreen(x, y);
    }

    /** A tap on the map: a marker's click listener, else its info window; a bare tap is reported. */
    void tap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker == null) {
            if (gestureListener != null) {
                gestureListener.onSingleTap(x, y);
            }
            return;
        }
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    void startLocationUpdates() {
        if (gpsListener != null) {
            return;
        }
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastFix = location;
                setMyLocation(location);
                if (myLocationChangeListener != null) {
                    myLocationChangeListener.onMyLocationChange(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            gpsListener = null;
        }
    }

    void stopLocationUpdates() {
        if (gpsListener != null) {
            locationManager().removeUpdates(gpsListener);
            gpsListener = null;
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    // ---- MapHost -----------------------------------------------------------------------------

    @Override
    protected Context mapContext() {
        return view.getContext();
    }

    @Override
    protected int mapWidth() {
        return view.getWidth();
    }

    @Override
    protected int mapHeight() {
        return view.getHeight();
    }

    @Override
    protected void overlaysChanged() {
        view.mapChanged();
    }

    @Override
    protected View infoWindowView(Marker marker) {
        if (infoWindowAdapter == null) {
            return null;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        return window != null ? window : infoWindowAdapter.getInfoContents(marker);
    }

    @Override
    protected void showInfoWindowView(View window) {
        view.setInfoWindow(window);
    }
}
