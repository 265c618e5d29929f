// Stand-in for the Mapbox places plugin (its geocoding server is not reachable here): only the members this app calls.
// The search screen it opens (ui.PlaceAutocompleteActivity) takes "latitude,longitude" text.
package com.mapbox.mapboxsdk.plugins.places.autocomplete;

import android.app.Activity;
import android.content.Intent;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.PlaceAutocompleteActivity;

public final class PlaceAutocomplete {
    public static final String RETURNING_CARMEN_FEATURE = "com.mapbox.mapboxsdk.plugins.places.carmenfeat";

    private PlaceAutocomplete() {
    }

    public static CarmenFeature getPlace(Intent data) {
        String json = data.getStringExtra(RETURNING_CARMEN_FEATURE);
        return json == null ? null : CarmenFeature.fromJson(json);
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent();

        public IntentBuilder accessToken(String accessToken) {
            intent.putExtra("accessToken", accessToken);
            return this;
        }

        public IntentBuilder placeOptions(PlaceOptions placeOptions) {
            // Only the limit is passed on; the plugin hands over the whole options.
            intent.putExtra("limit", placeOptions.limit);
            return this;
        }

        public Intent build(Activity activity) {
            intent.setClass(activity, PlaceAutocompleteActivity.class);
            return intent;
        }
    }
}
