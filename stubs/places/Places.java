package places;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Part of the map stand-ins (stubs/), not of any library: the small file of named places
 * (places.json on the class path, a list of {"name", "address", "lat", "lng"}) that the AMap and
 * Google stand-ins answer reverse-geocoding and place searches from.
 */
public final class Places {
    private static final double EARTH_RADIUS = 6371000;
    private static List<Place> places;

    private Places() {
    }

    /** One named place. */
    public static final class Place {
        public String name;
        public String address;
        public double lat;
        public double lng;
    }

    /** All places, in the file's order. */
    public static synchronized List<Place> all() {
        if (places == null) {
            InputStream in = Places.class.getResourceAsStream("/places.json");
            if (in == null) {
                throw new IllegalStateException("places.json is not on the class path");
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                places = Collections.unmodifiableList(Arrays.asList(new Gson().fromJson(reader, Place[].class)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    /** The place nearest to the point (great-circle distance). */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : all()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** The places whose names contain the text, ignoring case, in the file's order. */
    public static List<Place> matching(String text) {
        List<Place> result = new ArrayList<>();
        String needle = text.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return result;
        }
        for (Place p : all()) {
            if (p.name.toLowerCase(Locale.ROOT).contains(needle)) {
                result.add(p);
            }
        }
        return result;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
