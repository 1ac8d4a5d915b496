/*
 * Checks PolyUtil.decode twice: against a fixed encoded string whose three points are known, and
 * against the overview polyline of a directions answer fetched over HTTP from StubServer and
 * parsed with Gson into GoogleRouteBeen. The second test needs StubServer running and the system
 * property lingde.google_maps holding its base URL. assertPoint compares each decoded point to
 * within 1e-9 degrees.
 */
package com.ixreno.lingde.utils;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixreno.lingde.been.GoogleRouteBeen;
import com.ixreno.lingde.stubserver.StubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/**
 * The route screens draw a planned route from the directions answer's encoded polyline.
 */
public class PolyUtilTest {

    @Test
    public void decodesThePublishedExampleOfTheFormat() {
        List<LatLng> points = PolyUtil.decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@");

        assertEquals(3, points.size());
        assertPoint(38.5, -120.2, points.get(0));
        assertPoint(40.7, -120.95, points.get(1));
        assertPoint(43.252, -126.453, points.get(2));
    }

    @Test
    public void decodesTheRouteTheDirectionsServiceSends() throws Exception {
        StubServer.ensureStarted();
        // As the screens ask: waypoints joined by '|' (sent as %7C).
        URL url = new URL(System.getProperty("lingde.google_maps") + "/maps/api/directions/json?origin=-33.86785,151.20732"
                + "&destination=-33.8523,151.21065&waypoints=-33.85711,151.21517%7C-33.87,151.2&sensor=false&mode=driving");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        String json;
        try (InputStream in = connection.getInputStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        GoogleRouteBeen.RoutesBean route = new Gson().fromJson(json, GoogleRouteBeen.class).getRoutes().get(0);
        List<LatLng> points = PolyUtil.decode(route.getOverview_polyline().getPoints());

        // The overview line runs origin, the two waypoints in request order, then destination, and
        // three legs join those four stops.
        assertEquals(4, points.size());
        assertPoint(-33.86785, 151.20732, points.get(0));
        assertPoint(-33.85711, 151.21517, points.get(1));
        assertPoint(-33.87, 151.2, points.get(2));
        assertPoint(-33.8523, 151.21065, points.get(3));
        assertEquals(3, route.getLegs().size());
    }

    private static void assertPoint(double lat, double lng, LatLng point) {
        // 1e-9 degrees is far below the 1e-5 degree step that encoded polylines store, so a point
        // that decodes even one step off fails.
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }
}
