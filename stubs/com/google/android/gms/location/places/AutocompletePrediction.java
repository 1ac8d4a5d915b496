package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/**
 * Stand-in for Google Places' AutocompletePrediction: a place offered for the typed text, by its
 * name (as plain text; the style is not applied) and its place id.
 */
public final class AutocompletePrediction {
    private final String name;
    private final String placeId;

    AutocompletePrediction(String name, String placeId) {
        this.name = name;
        this.placeId = placeId;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return name;
    }

    public String getPlaceId() {
        return placeId;
    }
}
