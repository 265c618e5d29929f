// Stand-in for the Mapbox Maps SDK (no build of it runs on the JVM): only the members this app calls.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public final class LocationComponentActivationOptions {
    final Style style;
    final boolean useDefaultLocationEngine;

    LocationComponentActivationOptions(Builder builder) {
        style = builder.style;
        useDefaultLocationEngine = builder.useDefaultLocationEngine;
    }

    /**
     * This stub ignores the context, unlike Mapbox, whose activation options keep it for the
     * location component.
     */
    public static Builder builder(Context context, Style style) {
        return new Builder(style);
    }

    public static final class Builder {
        private final Style style;
        private boolean useDefaultLocationEngine = true;

        Builder(Style style) {
            this.style = style;
        }

        public Builder useDefaultLocationEngine(boolean useDefaultLocationEngine) {
            this.useDefaultLocationEngine = useDefaultLocationEngine;
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(this);
        }
    }
}
