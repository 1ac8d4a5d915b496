package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapHost;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import mapstandin.Pin;

/**
 * Stand-in for Google Maps' GoogleMap (Google's renderer needs Google Play services, which this
 * host lacks): the map of one MapView. It keeps the camera, markers with their info windows,
 * polylines and listeners, and MapView draws them plainly. Every camera change calls the move
 * listener, and the idle listener follows once the changes stop (posted, so a burst of changes gives
 * one idle call). The my-location layer shows the fixes of Android's LocationManager (GPS
 * provider) while it is on and its view is shown. A snapshot is the map view drawn into a bitmap.
 * Callbacks come on the main thread. The map itself is mapstandin.MapCore's.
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

    private final UiSettings uiSettings = new UiSettings(this::overlaysChanged);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private final Runnable idle = () -> {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    };

    GoogleMap(MapView view) {
        super(view);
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
        updateLocationUpdates();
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
        mainHandler.post(() -> callback.onSnapshotReady(snapshot()));
    }

    /** The stand-in has nothing to load: the callback comes as soon as the main thread is free. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            mainHandler.post(callback::onMapLoaded);
        }
    }

    // ---- used by MapView and the camera updates ----------------------------------------------

    CameraPosition scrolled(float xPixel, float yPixel) {
        return scrolledCamera(xPixel, yPixel);
    }

    CameraPosition boundsCamera(LatLngBounds bounds, int padding) {
        return cameraFor(bounds.southwest, bounds.northeast, padding);
    }

    boolean showsMyLocationButton() {
        return myLocationEnabled && uiSettings.myLocationButtonEnabled;
    }

    /** A camera change: the map is drawn anew and the move listener told. */
    private void moveTo(CameraPosition position) {
        setCamera(position);
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
    }

    /** The camera has stopped: the idle listener is called once the main thread is free. */
    private void cameraStopped() {
        mainHandler.removeCallbacks(idle);
        mainHandler.post(idle);
    }

    // ---- MapCore -----------------------------------------------------------------------------

    /** A tap: a marker's click listener, else its info window with the camera on it; a bare tap closes the info window. */
    @Override
    protected void tap(float x, float y) {
        Marker marker = (Marker) markerAt(x, y);
        if (marker == null) {
            hideInfoWindow();
            return;
        }
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            centre(marker.getPosition());
        }
    }

    @Override
    protected void centre(LatLng target) {
        moveCamera(CameraUpdateFactory.newLatLng(target));
    }

    @Override
    protected void dragged(float dx, float dy) {
        moveTo(scrolledCamera(dx, dy));
    }

    @Override
    protected void dragEnded(boolean cancelled) {
        cameraStopped();
    }

    /** The layer starts from the provider's last known fix. */
    @Override
    protected void starting(LocationManager manager) {
        lastFix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        setMyLocation(lastFix);
    }

    @Override
    protected View infoWindowView(Pin<LatLng> marker) {
        if (infoWindowAdapter == null) {
            return null;
        }
        View window = infoWindowAdapter.getInfoWindow((Marker) marker);
        return window != null ? window : infoWindowAdapter.getInfoContents((Marker) marker);
    }
}
