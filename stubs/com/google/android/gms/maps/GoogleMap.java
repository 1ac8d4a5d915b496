package com.google.android.gms.maps;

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

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapHost;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Stand-in for Google Maps' GoogleMap (Google's renderer needs Google Play services, which this
 * host lacks): the map of one MapView. It keeps the camera, markers with their info windows,
 * polylines and listeners, and MapView draws them plainly. Every camera change calls the move
 * listener, and the idle listener follows once the changes stop (posted, so a burst of changes gives
 * one idle call). The my-location layer shows the fixes of Android's LocationManager (GPS
 * provider) while it is on and its view is shown. A snapshot is the map view drawn into a bitmap.
 * Callbacks come on the main thread.
 */
public final class GoogleMap extends MapHost {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    boolean myLocationEnabled;
    Location lastFix;
    private LocationListener gpsListener;
    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (!enabled) {
            lastFix = null;
            setMyLocation(null);
        }
        view.updateLocationUpdates();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return getCamera();
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.change.apply(this));
        cameraStopped();
    }

    /** The stand-in does not animate: the camera goes straight to its new position. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        return newMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return newPolyline(options);
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(view.drawToBitmap());
            }
        });
    }

    /** The stand-in has nothing to load: the callback comes as soon as the main thread is free. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    // ---- used by MapView and the camera updates ----------------------------------------------

    CameraPosition scrolledCamera(float xPixel, float yPixel) {
        CameraPosition c = getCamera();
        return new CameraPosition(fromScreen(mapWidth() / 2f + xPixel, mapHeight() / 2f + yPixel), c.zoom, c.tilt, c.bearing);
    }

    CameraPosition boundsCamera(LatLngBounds bounds, int padding) {
        return cameraFor(bounds, padding);
    }

    /** A camera change: the map is drawn anew and the move listener told. */
    void moveTo(CameraPosition position) {
        setCamera(position);
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
    }

    /** The camera has stopped: the idle listener is called once the main thread is free. */
    void cameraStopped() {
        mainHandler.removeCallbacks(idle);
        mainHandler.post(idle);
    }

    void draw(Canvas canvas) {
        drawMap(canvas);
    }

    PointF infoWindowPoint() {
        return infoWindowAnchor();
    }

    /** A tap: a marker's click listener, else its info window with the camera on it; a bare tap closes the info window. */
    void tap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker == null) {
            hideInfoWindow();
            return;
        }
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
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
            LocationManager manager = locationManager();
            lastFix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            setMyLocation(lastFix);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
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

    /** The view's width, or the screen's before the view is laid out. */
    @Override
    protected int mapWidth() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int mapHeight() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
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
