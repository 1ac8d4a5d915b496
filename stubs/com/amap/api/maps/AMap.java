package com.amap.api.maps;

import android.graphics.Bitmap;
import android.location.Location;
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

import mapstandin.Pin;

/**
 * Stand-in for AMap's AMap (AMap's renderer can't run here): the map of one MapView. It keeps the
 * camera, markers with their info windows, polylines and listeners, and MapView draws them plainly.
 * The my-location layer takes its fixes from Android's LocationManager (GPS provider, on the main
 * looper) while it is enabled and its view is attached and not paused. A screenshot is the map view
 * drawn into a bitmap. Callbacks come on the main thread. The map itself is mapstandin.MapCore's.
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

    private final UiSettings uiSettings = new UiSettings(this::overlaysChanged);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private AMapGestureListener gestureListener;

    AMap(MapView view) {
        super(view);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** A camera without a target keeps the current one. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition c = update.change.apply(this);
        setCamera(c.target != null ? c : new CameraPosition(camera().target, c.zoom, c.tilt, c.bearing));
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
        updateLocationUpdates();
    }

    /** MAP_TYPE_NIGHT draws the map dark; any other type draws it light. */
    public void setMapType(int type) {
        setNight(type == MAP_TYPE_NIGHT);
    }

    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        mainHandler.post(() -> {
            Bitmap bitmap = snapshot();
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, 1);
        });
    }

    // ---- used by MapView and the camera updates ----------------------------------------------

    CameraPosition camera() {
        return getCamera();
    }

    CameraPosition boundsCamera(LatLngBounds bounds, int padding) {
        return cameraFor(bounds.southwest, bounds.northeast, padding);
    }

    // ---- MapCore -----------------------------------------------------------------------------

    /** A tap on the map: a marker's click listener, else its info window; a bare tap is reported. */
    @Override
    protected void tap(float x, float y) {
        Marker marker = (Marker) markerAt(x, y);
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

    @Override
    protected void centre(LatLng target) {
        moveCamera(CameraUpdateFactory.changeLatLng(target));
    }

    @Override
    protected boolean dragsMarkers() {
        return true;
    }

    @Override
    protected void down(float x, float y) {
        if (gestureListener != null) {
            gestureListener.onDown(x, y);
        }
    }

    @Override
    protected void longPress(float x, float y) {
        if (gestureListener != null) {
            gestureListener.onLongPress(x, y);
        }
    }

    @Override
    protected void dragged(float dx, float dy) {
        super.dragged(dx, dy);
        if (gestureListener != null) {
            gestureListener.onScroll(dx, dy);
        }
    }

    @Override
    protected void up(float x, float y) {
        if (gestureListener != null) {
            gestureListener.onUp(x, y);
        }
    }

    @Override
    protected void dragEnded(boolean cancelled) {
        if (!cancelled && gestureListener != null) {
            gestureListener.onMapStable();
        }
    }

    @Override
    protected void onFix(Location location) {
        super.onFix(location);
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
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
