package com.google.android.gms.location.places;

/**
 * Stand-in for Google Places' AutocompleteFilter: the kind of place asked for. The stand-in's
 * places file holds no kinds, so every place matches.
 */
public final class AutocompleteFilter {
    final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static final class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
