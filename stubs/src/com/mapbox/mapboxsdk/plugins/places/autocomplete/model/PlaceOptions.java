// Stand-in for the Mapbox places plugin (its geocoding server is not reachable here): only the members this app calls.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.model;

public final class PlaceOptions {
    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_CARDS = 2;

    public final int limit;

    PlaceOptions(Builder builder) {
        this.limit = builder.limit;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int limit;

        /** The search screen is plain, so the colour is not kept. */
        public Builder backgroundColor(int backgroundColor) {
            return this;
        }

        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * viewMode is ignored here; the plugin keeps it.
         */
        public PlaceOptions build(int viewMode) {
            return new PlaceOptions(this);
        }
    }
}
