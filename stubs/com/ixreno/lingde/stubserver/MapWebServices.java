package com.ixreno.lingde.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import places.Places;

/**
 * Stands in for the map web services the app calls over HTTP, which can't be reached from here:
 * Google's directions (/maps/api/directions/json) and geocode (/maps/api/geocode/json) services and
 * AMap's regeo service (/v3/geocode/regeo). Addresses come from the stand-ins' places file
 * (places.Places): a point gets the address of the nearest place. A route is the straight line
 * from the origin through the waypoints to the destination, sent as an encoded polyline, with one
 * leg per stretch and its great-circle length in metres; a missing or unreadable point gives no
 * routes. Points are "lat,lng" (AMap: "lng,lat").
 */
public final class MapWebServices {
    private MapWebServices() {
    }

    public static void register(HttpServer server) {
        server.createContext("/maps/api/directions/json", new Service() {
            @Override
            JsonObject answer(Map<String, String> query) {
                return directions(query);
            }
        });
        server.createContext("/maps/api/geocode/json", new Service() {
            @Override
            JsonObject answer(Map<String, String> query) {
                return geocode(query);
            }
        });
        server.createContext("/v3/geocode/regeo", new Service() {
            @Override
            JsonObject answer(Map<String, String> query) {
                return regeo(query);
            }
        });
    }

    static JsonObject directions(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        List<double[]> points = new ArrayList<>();
        points.add(point(query.get("origin"), false));
        String waypoints = query.get("waypoints");
        if (waypoints != null && !waypoints.isEmpty()) {
            for (String waypoint : waypoints.split("\\|")) {
                points.add(point(waypoint, false));
            }
        }
        points.add(point(query.get("destination"), false));
        if (points.contains(null)) {
            answer.addProperty("status", "NOT_FOUND");
            return answer;
        }
        JsonArray legs = new JsonArray();
        for (int i = 1; i < points.size(); i++) {
            double[] from = points.get(i - 1);
            double[] to = points.get(i);
            JsonObject distance = new JsonObject();
            distance.addProperty("value", Math.round(Places.distance(from[0], from[1], to[0], to[1])));
            JsonObject leg = new JsonObject();
            leg.add("distance", distance);
            legs.add(leg);
        }
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encode(points));
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        route.add("overview_polyline", polyline);
        routes.add(route);
        answer.addProperty("status", "OK");
        return answer;
    }

    static JsonObject geocode(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        answer.add("results", results);
        double[] p = point(query.get("latlng"), false);
        Places.Place place = p == null ? null : Places.nearest(p[0], p[1]);
        if (place == null) {
            answer.addProperty("status", p == null ? "INVALID_REQUEST" : "ZERO_RESULTS");
            return answer;
        }
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", place.address);
        results.add(result);
        answer.addProperty("status", "OK");
        return answer;
    }

    static JsonObject regeo(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        double[] p = point(query.get("location"), true);
        Places.Place place = p == null ? null : Places.nearest(p[0], p[1]);
        if (place == null) {
            answer.addProperty("status", "0");
            answer.addProperty("info", "INVALID_PARAMS");
            return answer;
        }
        JsonObject regeocode = new JsonObject();
        regeocode.addProperty("formatted_address", place.address);
        answer.addProperty("status", "1");
        answer.addProperty("info", "OK");
        answer.add("regeocode", regeocode);
        return answer;
    }

    /** {lat, lng} of "lat,lng" (or "lng,lat" when lngFirst), or null if it isn't two numbers. */
    private static double[] point(String text, boolean lngFirst) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double a = Double.parseDouble(parts[0].trim());
            double b = Double.parseDouble(parts[1].trim());
            return lngFirst ? new double[]{b, a} : new double[]{a, b};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Google's encoded polyline: per point the latitude and longitude in 1e-5 degrees, each as the
     * difference from the previous point's, shifted left by one (inverted when negative) and written
     * in 5-bit groups, lowest first, each plus 63, with 0x20 set on every group but the last.
     */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** A GET service: the decoded query parameters in, a JSON answer out. */
    private abstract static class Service implements HttpHandler {
        abstract JsonObject answer(Map<String, String> query);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
            byte[] body = answer(query).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
