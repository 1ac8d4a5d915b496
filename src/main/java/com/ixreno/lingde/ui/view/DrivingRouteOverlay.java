/*
 * Draws a planned drive on an AMap and can take it off again. addToMap adds one polyline and the
 * markers, and records each in markers or polylines so removeFromMap can remove them. The setters
 * take effect only when called before addToMap. pathPoints builds the same point list for the line
 * and for zoomToSpan's camera bounds, so the camera frames exactly what is drawn.
 */
package com.ixreno.lingde.ui.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.ixreno.lingde.R;
import com.ixreno.lingde.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a planned drive on an AMap: the path as one line, a start and an end marker, a marker on
 * each via point, and (when node icons are visible) a marker where each step begins. Via points are
 * the ones given, or, when none are given, the points where the path's steps meet.
 */
public class DrivingRouteOverlay {
    private final Context context;
    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    /**
     * Null means the via points are taken from the step joints; an empty list gives no via
     * markers.
     */
    private final List<LatLonPoint> throughPointList;
    private boolean nodeIconVisible = true;
    private boolean colorfulLine = true;
    /**
     * Everything drawn is kept here; calling addToMap twice without removeFromMap draws the route
     * twice.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        this.context = context;
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.startPoint = AMapUtil.convertToLatLng(start);
        this.endPoint = AMapUtil.convertToLatLng(end);
        this.throughPointList = throughPointList;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /** A colourful line shows the route in the traffic colour (no traffic data: all clear). */
    public void setIsColorfulline(boolean colorful) {
        colorfulLine = colorful;
    }

    public void addToMap() {
        List<DriveStep> steps = drivePath.getSteps();
        // The line is 14 wide, in route_clear when colourful and route_line otherwise.
        polylines.add(aMap.addPolyline(new PolylineOptions().addAll(pathPoints()).width(14)
                .color(context.getResources().getColor(colorfulLine ? R.color.route_clear : R.color.route_line))));
        if (nodeIconVisible) {
            for (DriveStep step : steps) {
                // Takes each step's first polyline point, so every step must have at least one
                // point.
                addMarker(AMapUtil.convertToLatLng(step.getPolyline().get(0)), R.drawable.amap_node);
            }
        }
        List<LatLonPoint> via = throughPointList;
        if (via == null) {
            via = new ArrayList<>();
            // The last step is skipped because its end is the route's end, which gets the end
            // marker. For example, 3 steps give 2 via points, and 0 or 1 steps give none.
            for (int i = 0; i < steps.size() - 1; i++) {
                List<LatLonPoint> points = steps.get(i).getPolyline();
                via.add(points.get(points.size() - 1));
            }
        }
        for (LatLonPoint point : via) {
            addMarker(AMapUtil.convertToLatLng(point), R.drawable.amap_through);
        }
        addMarker(startPoint, R.drawable.amap_start);
        addMarker(endPoint, R.drawable.amap_end);
    }

    private void addMarker(LatLng position, int icon) {
        markers.add(aMap.addMarker(new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromResource(icon))));
    }

    private List<LatLng> pathPoints() {
        List<LatLng> points = new ArrayList<>();
        // startPoint and endPoint bracket the step points, so the line reaches the given ends even
        // where the route's first or last step point lies elsewhere.
        points.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(AMapUtil.convertToLatLng(point));
            }
        }
        points.add(endPoint);
        return points;
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        // Clearing makes a second removeFromMap harmless and lets a later addToMap start fresh.
        markers.clear();
        polylines.clear();
    }

    /** Moves the camera to show the whole route. */
    public void zoomToSpan() {
        // Rebuilds the bounds from pathPoints, so it works whether or not addToMap has run. The
        // 100 is the padding around the bounds.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : pathPoints()) {
            builder.include(point);
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }
}
