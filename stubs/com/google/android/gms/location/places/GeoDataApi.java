package com.google.android.gms.location.places;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Google Places' GeoDataApi (Google's places service can't be reached here), answered
 * from the stand-ins' places file (places.Places) on the main thread. Autocomplete offers the
 * places whose names contain the text, nearest to the centre of the given bounds first; a place's
 * id is its position in the file ("place-0", "place-1", ...). An unknown id is answered with a
 * failed status.
 */
public final class GeoDataApi {
    private static final String ID_PREFIX = "place-";
    private static final int ERROR = 13;

    GeoDataApi() {
    }

    /**
     * The client and the filter are ignored here, unlike Google Places, whose filter limits the
     * kinds of place offered.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, final String query,
                                                                                  final LatLngBounds bounds, AutocompleteFilter filter) {
        return new Answer<AutocompletePredictionBuffer>() {
            @Override
            AutocompletePredictionBuffer answer() {
                final List<places.Places.Place> all = places.Places.all();
                List<places.Places.Place> found = places.Places.matching(query);
                if (bounds != null) {
                    final double lat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
                    final double lng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
                    Collections.sort(found, new Comparator<places.Places.Place>() {
                        @Override
                        public int compare(places.Places.Place a, places.Places.Place b) {
                            return Double.compare(places.Places.distance(lat, lng, a.lat, a.lng),
                                    places.Places.distance(lat, lng, b.lat, b.lng));
                        }
                    });
                }
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (places.Places.Place p : found) {
                    predictions.add(new AutocompletePrediction(p.name, ID_PREFIX + all.indexOf(p)));
                }
                return new AutocompletePredictionBuffer(new Status(0), predictions);
            }
        };
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        return new Answer<PlaceBuffer>() {
            @Override
            PlaceBuffer answer() {
                List<places.Places.Place> all = places.Places.all();
                List<Place> found = new ArrayList<>();
                for (String id : placeIds) {
                    int index = indexOf(id);
                    if (index < 0 || index >= all.size()) {
                        return new PlaceBuffer(new Status(ERROR), Collections.<Place>emptyList());
                    }
                    final places.Places.Place p = all.get(index);
                    found.add(new Place() {
                        @Override
                        public LatLng getLatLng() {
                            return new LatLng(p.lat, p.lng);
                        }

                        @Override
                        public CharSequence getAddress() {
                            return p.address;
                        }
                    });
                }
                return new PlaceBuffer(new Status(0), found);
            }
        };
    }

    private static int indexOf(String placeId) {
        if (placeId == null || !placeId.startsWith(ID_PREFIX)) {
            return -1;
        }
        try {
            return Integer.parseInt(placeId.substring(ID_PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A result worked out when the callback is set, and handed to it on the main thread. */
    private abstract static class Answer<R extends Result> extends PendingResult<R> {
        abstract R answer();

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            // The answer is worked out on the caller's thread when the callback is set, whereas
            // Play services runs the request in the background as soon as it is made.
            final R result = answer();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
