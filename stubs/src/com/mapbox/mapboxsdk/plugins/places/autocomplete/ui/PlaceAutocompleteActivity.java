// Stand-in for the Mapbox places plugin (its geocoding server is not reachable here): only the members this app calls.
// The search screen: a field for "latitude,longitude" and a button that hands the place back.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;

public class PlaceAutocompleteActivity extends Activity {
    public EditText queryField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        queryField = new EditText(this);
        queryField.setHint("35.7,51.4");
        Button search = new Button(this);
        search.setText("OK");
        search.setOnClickListener(v -> returnPlace(queryField.getText().toString()));
        layout.addView(queryField);
        layout.addView(search);
        setContentView(layout);
    }

    /**
     * This stub does no geocoding, unlike the plugin's search screen; text that fails to parse or
     * has no comma only marks the field and returns no result.
     */
    private void returnPlace(String query) {
        String[] parts = query.split(",");
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            CarmenFeature feature = CarmenFeature.builder()
                    .placeName(query.trim())
                    .geometry(Point.fromLngLat(longitude, latitude))
                    .build();
            setResult(RESULT_OK, new Intent().putExtra(PlaceAutocomplete.RETURNING_CARMEN_FEATURE, feature.toJson()));
            finish();
        } catch (RuntimeException e) {
            queryField.setError("?");
        }
    }
}
