package mapstandin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the map stand-ins (stubs/), not of any library: the map of one MapPane, the base of the
 * AMap and Google map stand-ins. It keeps the camera, markers with their info window, polylines and
 * the my-location fix, projects them with Web Mercator (tiles of tile() pixels) and draws them
 * plainly. While its view wants them, the my-location layer takes the fixes of Android's
 * LocationManager (GPS provider, on the main looper). Its members are protected or package-private
 * so that callers of the stand-ins see only the stand-ins' own methods; the stand-ins fill in the
 * points, cameras, info windows and the gestures their API reports.
 */
public abstract class MapCore<P extends Spot, C extends Camera<P>> {
    private static final double TILE = 256;

    protected final MapPane view;
    private final float minZoom;
    private final float maxZoom;
    private final int dotColor;
    private C camera;
    private final List<Pin<P>> markers = new ArrayList<>();
    private final List<Line<P>> polylines = new ArrayList<>();
    Pin<P> infoWindowMarker;
    private Location myLocation;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean myLocationEnabled;
    protected Location lastFix;
    private LocationListener gpsListener;

    protected MapCore(MapPane view, float minZoom, float maxZoom, C camera, int dotColor) {
        this.view = view;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.camera = camera;
        this.dotColor = dotColor;
        view.map = this;
    }

    protected abstract P point(double latitude, double longitude);

    protected abstract C camera(P target, float zoom, float tilt, float bearing);

    /** The view that shows the marker's info window, or null for none. */
    protected abstract View infoWindowView(Pin<P> marker);

    /** A tap on the map, not on one of its buttons. */
    protected abstract void tap(float x, float y);

    /** Moves the camera to the point, as the map's API does. */
    protected abstract void centre(P target);

    protected Context mapContext() {
        return view.getContext();
    }

    protected int mapWidth() {
        return view.getWidth();
    }

    protected int mapHeight() {
        return view.getHeight();
    }

    /** Asks for the map to be drawn again (and the info window to be placed again). */
    protected void overlaysChanged() {
        view.mapChanged();
    }

    protected void updateLocationUpdates() {
        view.updateLocationUpdates();
    }

    /** Picture of the map view as it is now drawn. */
    protected Bitmap snapshot() {
        return view.drawToBitmap();
    }

    protected Bitmap bitmap(Icon icon) {
        return icon.getBitmap(mapContext());
    }

    // ---- projection --------------------------------------------------------------------------

    private static double worldX(double lng) {
        return (lng + 180) / 360;
    }

    private static double worldY(double lat) {
        double phi = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    private static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }

    protected double tile() {
        return TILE;
    }

    protected double scale() {
        return tile() * Math.pow(2, camera.zoom);
    }

    protected PointF toScreen(P p) {
        double s = scale();
        return new PointF((float) (mapWidth() / 2.0 + (worldX(p.longitude) - worldX(camera.target.longitude)) * s),
                (float) (mapHeight() / 2.0 + (worldY(p.latitude) - worldY(camera.target.latitude)) * s));
    }

    protected P fromScreen(float x, float y) {
        double s = scale();
        double wx = worldX(camera.target.longitude) + (x - mapWidth() / 2.0) / s;
        double wy = worldY(camera.target.latitude) + (y - mapHeight() / 2.0) / s;
        return point(latitudeOf(wy), wx * 360 - 180);
    }

    // ---- camera ------------------------------------------------------------------------------

    protected C getCamera() {
        return camera;
    }

    /** Sets the camera, zoom kept within the map's range. */
    protected void setCamera(C position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        camera = camera(position.target, zoom, position.tilt, position.bearing);
        overlaysChanged();
    }

    /** Puts the camera on the point, keeping its zoom, without drawing anew. */
    protected void recentre(P target) {
        camera = camera(target, camera.zoom, camera.tilt, camera.bearing);
    }

    /** The camera with its centre moved by the given pixels (positive: right and down). */
    protected C scrolledCamera(float xPixel, float yPixel) {
        return camera(fromScreen(mapWidth() / 2f + xPixel, mapHeight() / 2f + yPixel), camera.zoom, camera.tilt, camera.bearing);
    }

    /** The camera that shows the whole box inside the map less the padding on each side. */
    protected C cameraFor(P southwest, P northeast, int padding) {
        double x1 = worldX(southwest.longitude);
        double x2 = worldX(northeast.longitude);
        double y1 = worldY(northeast.latitude);
        double y2 = worldY(southwest.latitude);
        P centre = point(latitudeOf((y1 + y2) / 2), (x1 + x2) / 2 * 360 - 180);
        double w = mapWidth() - 2.0 * padding;
        double h = mapHeight() - 2.0 * padding;
        float zoom = camera.zoom;
        if (w > 0 && h > 0 && (x2 > x1 || y2 > y1)) {
            double fit = Math.min(x2 > x1 ? w / ((x2 - x1) * tile()) : Double.MAX_VALUE,
                    y2 > y1 ? h / ((y2 - y1) * tile()) : Double.MAX_VALUE);
            zoom = (float) (Math.log(fit) / Math.log(2));
        }
        return camera(centre, zoom, camera.tilt, camera.bearing);
    }

    // ---- overlays ----------------------------------------------------------------------------

    protected <M extends Pin<P>> M addPin(M marker) {
        markers.add(marker);
        overlaysChanged();
        return marker;
    }

    protected <L extends Line<P>> L addLine(L polyline) {
        polylines.add(polyline);
        overlaysChanged();
        return polyline;
    }

    void remove(Pin<P> marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
        overlaysChanged();
    }

    void remove(Line<P> polyline) {
        polylines.remove(polyline);
        overlaysChanged();
    }

    void showInfoWindow(Pin<P> marker) {
        if (!markers.contains(marker)) {
            return;
        }
        infoWindowMarker = marker;
        view.setInfoWindow(infoWindowView(marker));
    }

    void hideInfoWindow(Pin<P> marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            view.setInfoWindow(null);
        }
    }

    protected void hideInfoWindow() {
        hideInfoWindow(infoWindowMarker);
    }

    /** The topmost drawn marker whose icon covers the screen point, or null. */
    protected Pin<P> markerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (markers.get(i).contains(x, y)) {
                return markers.get(i);
            }
        }
        return null;
    }

    Pin<P> draggableMarkerAt(float x, float y) {
        Pin<P> marker = markerAt(x, y);
        return marker != null && marker.draggable ? marker : null;
    }

    /** Where the bottom centre of the shown info window goes (above its marker's icon), or null. */
    PointF infoWindowPoint() {
        PointF a = infoWindowMarker == null ? null : infoWindowMarker.anchor();
        return a == null ? null : new PointF(a.x, a.y - infoWindowMarker.iconHeight());
    }

    // ---- gestures (what the stand-in's API reports of them) ----------------------------------

    /** Whether a long press on a draggable marker lets it be dragged (and long presses are reported). */
    protected boolean dragsMarkers() {
        return false;
    }

    protected void down(float x, float y) {
    }

    protected void longPress(float x, float y) {
    }

    /** A drag moved by the given pixels: the camera follows. */
    protected void dragged(float dx, float dy) {
        setCamera(scrolledCamera(dx, dy));
    }

    protected void up(float x, float y) {
    }

    protected void dragEnded(boolean cancelled) {
    }

    void centreOnFix() {
        if (lastFix != null) {
            centre(point(lastFix.getLatitude(), lastFix.getLongitude()));
        }
    }

    // ---- my location -------------------------------------------------------------------------

    /** The fix the my-location layer shows; null removes it. */
    protected void setMyLocation(Location fix) {
        myLocation = fix;
        overlaysChanged();
    }

    protected void onFix(Location location) {
        lastFix = location;
        setMyLocation(location);
    }

    /** Called as the layer starts listening, before updates are asked for. */
    protected void starting(LocationManager manager) {
    }

    void startLocationUpdates() {
        if (gpsListener != null) {
            return;
        }
        gpsListener = this::onFix;
        try {
            LocationManager manager = (LocationManager) mapContext().getSystemService(Context.LOCATION_SERVICE);
            starting(manager);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            gpsListener = null;
        }
    }

    void stopLocationUpdates() {
        if (gpsListener != null) {
            ((LocationManager) mapContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
            gpsListener = null;
        }
    }

    // ---- drawing -----------------------------------------------------------------------------

    protected int background() {
        return 0xFFF2EFE9;
    }

    /** Draws the my-location fix at its screen point: a dot. */
    protected void drawMyLocation(Canvas canvas, PointF p, Location fix) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(p.x, p.y, 10, paint);
        paint.setColor(dotColor);
        canvas.drawCircle(p.x, p.y, 7, paint);
    }

    void draw(Canvas canvas) {
        canvas.drawColor(background());
        for (Line<P> polyline : new ArrayList<>(polylines)) {
            polyline.draw(canvas, paint);
        }
        if (myLocation != null) {
            drawMyLocation(canvas, toScreen(point(myLocation.getLatitude(), myLocation.getLongitude())), myLocation);
        }
        for (Pin<P> marker : new ArrayList<>(markers)) {
            marker.draw(canvas, paint);
        }
    }
}
