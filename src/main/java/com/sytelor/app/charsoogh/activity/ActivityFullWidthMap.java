/*
 * Shows advertisements as markers on a full-screen Mapbox map, with filters, place search and
 * device location. onCreate applies the stored language and layout direction and reads the style,
 * marker pin and zoom from a JSON settings string. It then starts the map, and onMapReady hands
 * the map to loadMarkers, which posts the city and category filters and rebuilds the style, source
 * and symbol layer from the reply. Once a style has loaded, setupButtons wires the search, locate
 * and filter buttons, and the filter dialog writes categoryId and cityId for the next loadMarkers
 * to send. A location engine reports to a weakly held callback that centres the camera once per
 * locate tap.
 */
package com.sytelor.app.charsoogh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.sytelor.app.charsoogh.utils.General;
import com.sytelor.app.charsoogh.utils.AppSettings;

import app.adapter.CityDialogAdapter;
import app.adapter.CityPickerAdapter;
import app.adapter.CitySpinnerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;

import ir.turboclub.app.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate calls back into onMapReady. It
 * implements PermissionsListener so that the PermissionsManager built in enableLocation reports
 * back through onPermissionResult and onExplanationNeeded.
 */
public class ActivityFullWidthMap extends AppCompatActivity implements
        OnMapReadyCallback,
        PermissionsListener {
    private MapView mapView;
    private MapboxMap mapboxMap;
    private PermissionsManager permissionsManager;
    private LocationEngine locationEngine;
    private long locationInterval = 1000;
    /**
     * One callback instance is created with the activity and reused for every engine. That way
     * removeLocationUpdates in startLocationUpdates and onDestroy always names the same object
     * that was registered.
     */
    private LocationUpdateCallback locationCallback = new LocationUpdateCallback(ActivityFullWidthMap.this);
    /**
     * The locate button sets this to false. The first fix after that moves the camera and sets it
     * to true, so the camera jumps to the device only once per tap.
     */
    public boolean cameraCentered = false;
    /**
     * Reset to false by the locate button and set to true after the first fix is forced into the
     * location component. The component therefore gets one forced update per tap.
     */
    public boolean locationComponentEnabled = false;
    /**
     * The empty string means all categories. It is sent as catId and is changed by the category
     * spinner in the filter dialog.
     */
    public String categoryId = "";
    /**
     * "-1" means all cities. It is sent as city and is changed by the city spinner in the filter
     * dialog.
     */
    public String cityId = "-1";
    /**
     * Assigned only when the filter dialog is opened, and re-pointed to the new dialog's spinners
     * each time it opens. selectCategory and selectCity check these for null before that.
     */
    Spinner categorySpinner, citySpinner;
    FloatingActionButton locationButton;
    AppSettings settings;
    /**
     * Cleared at the start of each marker response and then overwritten by every ad that has
     * coordinates. They end up holding the last such ad, which becomes the camera target when a
     * filter is active.
     */
    Double lastLatitude, lastLongitude;
    /**
     * markerPin, mapStyle and zoomLevel are filled from the map settings JSON in onCreate. Any
     * that stay empty lead to defaults later: the default marker icon, the streets style and zoom
     * 5.
     */
    String markerPin = "";
    String mapStyle = "";
    String zoomLevel = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppSettings.getInstance(this);
        // Locale and layout direction are changed only from API 17 up. Older devices keep the
        // system configuration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        } else {
            // With RTL on and a stored language, that language sets both locale and direction,
            // with "en" mapped to Locale.ENGLISH. Without a stored language, the DEFULT_LANG
            // resource decides: "en" gives English and any other value gives "fa".
            if (settings.getRtlEnabled().equalsIgnoreCase("true")) {//RTL is enabled
                if (!settings.getLanguage().equalsIgnoreCase("")) {
                    Configuration config = getResources().getConfiguration();
                    if (settings.getLanguage().equalsIgnoreCase("en")) {
                        config.setLayoutDirection(Locale.ENGLISH);
                        config.setLocale(Locale.ENGLISH);
                    } else {
                        config.setLayoutDirection(new Locale(settings.getLanguage()));
                        config.setLocale(new Locale(settings.getLanguage()));
                    }
                    // This runs before setContentView, so the layout inflated below is resolved
                    // with the new locale and direction.
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());

                } else {
                    if (getResources().getString(R.string.DEFULT_LANG).equalsIgnoreCase("en")) {
                        Configuration config = getResources().getConfiguration();
                        config.setLayoutDirection(Locale.ENGLISH);
                        config.setLocale(Locale.ENGLISH);
                        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                    } else {
                        Configuration config = getResources().getConfiguration();
                        config.setLayoutDirection(new Locale("fa"));
                        config.setLocale(new Locale("fa"));
                        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                    }

                }
            } else {
                // With RTL off, the stored language is not read. Only DEFULT_LANG chooses between
                // English and "fa", exactly as in the branch above.
                if (getResources().getString(R.string.DEFULT_LANG).equalsIgnoreCase("en")) {
                    Configuration config = getResources().getConfiguration();
                    config.setLayoutDirection(Locale.ENGLISH);
                    config.setLocale(Locale.ENGLISH);
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                } else {
                    Configuration config = getResources().getConfiguration();
                    config.setLayoutDirection(new Locale("fa"));
                    config.setLocale(new Locale("fa"));
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                }

            }

        }
        // The keys are read in order, so the first failure leaves the later fields unset. For
        // example, a JSON with "style" but no "marker" sets mapStyle and leaves markerPin and
        // zoomLevel empty. Malformed JSON leaves all three empty.
        try {
            String mapSetting = settings.getMapSettings();
            JSONObject mapSettings = new JSONObject(mapSetting);
            mapStyle = mapSettings.get("style").toString();
            this.markerPin = mapSettings.get("marker").toString();
            this.zoomLevel = mapSettings.get("zoom").toString();
        } catch (Exception ignored) {
        }
        Window window = this.getWindow();
        // Clearing the translucent flag and letting the window draw system bar backgrounds is what
        // makes the black status bar colour set next visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
        // Mapbox must be initialised with the access token before setContentView inflates the
        // MapView from the layout.
        Mapbox.getInstance(this, AppSettings.getInstance(this).getMapboxAccessToken());
        setContentView(R.layout.activity_full_width_map);
        mapView = findViewById(R.id.mapView);
        // Passes the saved state to the MapView. The lifecycle methods further down forward every
        // other activity callback to it as well.
        mapView.onCreate(savedInstanceState);
        // onMapReady runs once the map is ready, and that is what triggers the first marker load.
        mapView.getMapAsync(this);


    }

    @SuppressWarnings({"MissingPermission"})
    private void enableLocation(@NonNull Style style) {
        // If location permission is already granted, the component is activated and tracking
        // starts. Otherwise a permission request is made, and the result comes back through
        // onPermissionResult(boolean), which calls this method again.
        if (PermissionsManager.areLocationPermissionsGranted(this)) {
            LocationComponent locationComponent = mapboxMap.getLocationComponent();
            LocationComponentActivationOptions.Builder optionsBuilder = LocationComponentActivationOptions.builder(this, style);
            // With the built-in engine turned off, the component receives positions only through
            // forceLocationUpdate in LocationUpdateCallback. It is fed only once per locate tap.
            optionsBuilder.useDefaultLocationEngine(false);
            locationComponent.activateLocationComponent(optionsBuilder.build());
            locationComponent.setLocationComponentEnabled(true);
            // TRACKING makes the camera follow the component's position. COMPASS draws the puck
            // with a bearing arrow.
            locationComponent.setCameraMode(CameraMode.TRACKING);
            locationComponent.setRenderMode(RenderMode.COMPASS);
            startLocationUpdates();
        } else {
            // Kept in a field because onRequestPermissionsResult forwards the system's answer to
            // this instance, which then calls onPermissionResult.
            permissionsManager = new PermissionsManager(this);
            permissionsManager.requestLocationPermissions(this);
        }
    }


    /**
     * Posts the current city and category filters, then rebuilds the marker layer from the
     * response. A network error swaps the loading view for a retry that asks again.
     */
    private void loadMarkers() {
        // Shows the spinner and hides any error view. On success, hideLoadingViews removes the
        // spinner before parsing.
        showLoading();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, General.getInstance().getApiUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Cleared so that coordinates from an earlier filter cannot steer the
                            // camera when the new reply has no ad with a position.
                            lastLatitude = null;
                            lastLongitude = null;
                            hideLoadingViews();
                            List<Feature> symbolLayerIconFeatureList = new ArrayList<>();
                            List<String> details = new ArrayList<>();

                            // The reply must be a JSON array of ad objects. Because
                            // hideLoadingViews has already run, a reply that is not an array ends
                            // in the catch with the old map style still showing and no loading or
                            // error view.
                            JSONArray adsArray = new JSONArray(response);


                            for (int i = 0; i < adsArray.length(); i++) {
                                JSONObject ad = adsArray.getJSONObject(i);

                                // Every ad needs title, id, lat, long, image and content keys. A
                                // missing key throws JSONException and ends processing of the
                                // whole reply.
                                String title = ad.get("title").toString();
                                String adId = ad.get("id").toString();
                                String latitude = ad.get("lat").toString();
                                String longitude = ad.get("long").toString();
                                String image = ad.get("image").toString();
                                String desc = ad.get("content").toString();
                                // Ads with an empty latitude or longitude get no marker. A
                                // non-numeric one throws and drops the whole response into the
                                // catch below.
                                if (latitude.length() > 0 && longitude.length() > 0) {
                                    // Point.fromLngLat takes longitude first, which is why the two
                                    // parsed values appear in that order.
                                    Feature feature = Feature.fromGeometry(
                                            Point.fromLngLat(Double.parseDouble(longitude), Double.parseDouble(latitude)));
                                    // Titles with two or more spaces are cut after the second
                                    // space and get "..." added. For example, "Red car for sale"
                                    // has spaces at 3 and 7, so substring(0, 8) plus "..." gives
                                    // "Red car ...". "Red car" has no second space and stays as it
                                    // is.
                                    if (title.contains(" ")) {
                                        int firstSpace = title.indexOf(" ");
                                        int secondSpace = title.indexOf(" ", firstSpace + 1);
                                        if (secondSpace != -1) {
                                            title = title.substring(0, secondSpace + 1) + "...";
                                        }
                                    }
                                    // adId, title, desc and image are read back by the map click
                                    // listener to fill the preview dialog.
                                    feature.addStringProperty("title", title);
                                    feature.addStringProperty("background", "#ffffff");
                                    feature.addStringProperty("adId", adId);
                                    feature.addStringProperty("desc", desc);
                                    feature.addStringProperty("image", image);
                                    symbolLayerIconFeatureList.add(feature);
                                    // Overwritten for each ad with coordinates, so after the loop
                                    // these hold the last such ad in array order.
                                    lastLatitude = Double.parseDouble(latitude);
                                    lastLongitude = Double.parseDouble(longitude);
                                }
                            }
                            // mapStyle is matched by substring in a fixed order, and any value
                            // with none of the words falls back to streets. For example,
                            // "dark-streets" picks streets, because streets is checked first.
                            String chosenStyle = "mapbox://styles/mapbox/streets-v11";
                            if (mapStyle.contains("streets")) {
                                chosenStyle = "mapbox://styles/mapbox/streets-v11";
                            } else if (mapStyle.contains("satellite")) {
                                chosenStyle = "mapbox://styles/mapbox/satellite-v9";
                            } else if (mapStyle.contains("dark")) {
                                chosenStyle = "mapbox://styles/mapbox/dark-v10";
                            } else if (mapStyle.contains("light")) {
                                chosenStyle = "mapbox://styles/mapbox/light-v10";
                            } else if (mapStyle.contains("outdoors")) {
                                chosenStyle = "mapbox://styles/mapbox/outdoors-v11";
                            }
                            // markerPin must equal pin1 to pin4, ignoring case. Any other value,
                            // including the empty default, uses the default Mapbox marker.
                            Drawable markerIcon = getDrawable(R.drawable.mapbox_marker_icon_default);
                            if (markerPin.equalsIgnoreCase("pin1")) {
                                markerIcon = getDrawable(R.drawable.mapbox_marker_icon_default);
                            } else if (markerPin.equalsIgnoreCase("pin2")) {
                                markerIcon = getDrawable(R.drawable.pin2);
                            } else if (markerPin.equalsIgnoreCase("pin3")) {
                                markerIcon = getDrawable(R.drawable.pin3);
                            } else if (markerPin.equalsIgnoreCase("pin4")) {
                                markerIcon = getDrawable(R.drawable.pin4);
                            } else {
                                markerIcon = getDrawable(R.drawable.mapbox_marker_icon_default);
                            }
                            // The chosen drawables must be bitmap-backed for this cast. The
                            // resulting bitmap is registered as image "1" in the style below.
                            Bitmap markerBitmap = ((BitmapDrawable) markerIcon).getBitmap();


                            // setStyle replaces the whole style on every load, so old markers go
                            // with it. The image, the GeoJSON source and the symbol layer all
                            // share the id "1": the layer draws source "1" with icon "1", and the
                            // click query filters on layer "1". Both allow-overlap and
                            // ignore-placement keep every marker visible even where they collide.
                            mapboxMap.setStyle(
                                    new Style.Builder()
                                            .fromUri(chosenStyle)

                                            .withImage("1", markerBitmap)
                                            .withSource(new GeoJsonSource("1", FeatureCollection.fromFeatures(symbolLayerIconFeatureList)))
                                            .withLayers(new SymbolLayer("1", "1")
                                                    .withProperties(
                                                            PropertyFactory.textSize(15f),
                                                            PropertyFactory.textMaxWidth(9f),
                                                            PropertyFactory.textAllowOverlap(true),
                                                            PropertyFactory.textRadialOffset(6f),
                                                            PropertyFactory.textPadding(10f),
                                                            PropertyFactory.textHaloColor(Color.WHITE),
                                                            PropertyFactory.iconPadding(20f),
                                                            PropertyFactory.textColor(Color.BLACK),
                                                            PropertyFactory.iconImage("1"),
                                                            PropertyFactory.iconAllowOverlap(true),
                                                            PropertyFactory.iconIgnorePlacement(true)
                                                    )),
                                    new Style.OnStyleLoaded() {
                                        @Override
                                        public void onStyleLoaded(@NonNull Style style) {
                                            // Runs after each style load. setOnClickListener
                                            // replaces the earlier listeners on the same views, so
                                            // the buttons keep one handler each.
                                            setupButtons();
                                            // Fallback camera coordinates, used when the settings
                                            // hold no usable latitude or longitude.
                                            String lat = "35.6988092";
                                            String lon = "51.3234676";
                                            String laSettings = "";
                                            String loSettings;
                                            // If getLatitude throws, laSettings stays empty and
                                            // loSettings is set to empty, so both fall back to the
                                            // defaults. If only getLongitude throws, the stored
                                            // latitude is kept and the default longitude is used.
                                            try {
                                                laSettings = AppSettings.getInstance(ActivityFullWidthMap.this).getLatitude();
                                                loSettings = AppSettings.getInstance(ActivityFullWidthMap.this).getLongitude();
                                            } catch (Exception ignored) {
                                                loSettings = "";
                                            }
                                            // An empty string or "false" from the settings counts
                                            // as unset.
                                            if (laSettings.length() > 0 && !laSettings.equalsIgnoreCase("false")) {
                                                lat = laSettings;
                                            }
                                            if (loSettings.length() > 0 && !loSettings.equalsIgnoreCase("false")) {
                                                lon = loSettings;
                                            }
                                            Double _lat = Double.parseDouble(lat);
                                            Double _lon = Double.parseDouble(lon);
                                            // With both filters at their defaults, the camera goes
                                            // to the settings position. With any filter active and
                                            // at least one ad positioned, it goes to the last
                                            // positioned ad. For example, cityId "12" with two
                                            // positioned ads centres on the second ad. Otherwise
                                            // the settings position is used.
                                            if (categoryId.equalsIgnoreCase("") && cityId.equalsIgnoreCase("-1")) {

                                            } else if (lastLatitude != null && lastLongitude != null) {
                                                _lat = lastLatitude;
                                                _lon = lastLongitude;
                                            }

                                            // An empty or "false" zoom setting becomes 5. A
                                            // decimal zoom is kept as it is.
                                            if (zoomLevel.length() == 0 || zoomLevel.equalsIgnoreCase("false")) {
                                                zoomLevel = "5";
                                            }

                                            // The zoom string is parsed as a double, for example
                                            // "7.5" gives 7.5 and the defaulted "5" gives 5.0. The
                                            // tilt is fixed at 10 degrees.
                                            CameraPosition position = new CameraPosition.Builder()
                                                    .target(new LatLng(_lat, _lon))
                                                    .zoom(Double.parseDouble(zoomLevel))
                                                    .tilt(10)
                                                    .build();
                                            mapboxMap.setCameraPosition(position);

                                        }
                                    }
                            );
                            // A tap is turned into screen coordinates and a 2 by 2 pixel square
                            // around it is queried on layer "1". The first feature hit opens its
                            // preview, and returning true consumes the tap. An empty hit returns
                            // false, so the map handles the tap as usual.
                            mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {

                                @Override
                                public boolean onMapClick(@NonNull LatLng point) {

                                    PointF pointF = mapboxMap.getProjection().toScreenLocation(point);
                                    RectF rectF = new RectF(pointF.x - 1, pointF.y - 1, pointF.x + 1, pointF.y + 1);
                                    List<Feature> features = mapboxMap.queryRenderedFeatures(rectF, "1");
                                    if (features.size() > 0) {
                                        String adId = features.get(0).getStringProperty("adId");
                                        String desc = features.get(0).getStringProperty("desc");
                                        String name = features.get(0).getStringProperty("title");
                                        String image = features.get(0).getStringProperty("image");
                                        showPreviewDialog(adId, name, desc, image);
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });

                        } catch (Exception e) {
                            // Parse and style errors are only logged. The user sees no message,
                            // and the previous map stays in place.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Swaps the loading view for the error view. Retry calls loadMarkers again, whose
                // showLoading hides the error view and shows the spinner.
                try {
                    findViewById(R.id.loading_ll).setVisibility(View.GONE);
                    findViewById(R.id.error_ll).setVisibility(View.VISIBLE);
                    CardView retry = findViewById(R.id.retry);
                    retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMarkers();
                        }
                    });
                    // The primary colour is stored without "#". A value that parseColor rejects
                    // throws here, but the retry listener set just above stays attached.
                    retry.setCardBackgroundColor(Color.parseColor("#" + settings.getPrimaryColor()));
                } catch (Exception ignored) {
                }
            }
        }) {
            // Sends form parameters for the POST. The city and catId values carry the "-1" and
            // empty-string "all" markers unchanged.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "getFullMapLocations");
                params.put("city", cityId);
                params.put("catId", categoryId);

                return params;
            }

        };
        // Caching is turned off, so every call, including a retry or a filter change, goes to the
        // network.
        stringRequest.setShouldCache(false);
        // Queued on the shared request queue held by General. Volley delivers the listener calls
        // on the main thread, where the views and map can be touched.
        General.getInstance().addToRequestQueue(stringRequest);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        try {
            // An engine from an earlier tap stops before the new one starts.
            if (locationEngine != null) {
                locationEngine.removeLocationUpdates(locationCallback);
            }
            // The engine is asked for updates every 5000 ms, with high accuracy and a maximum
            // batching wait of 5000 ms. Passing the main looper makes the callback run on the UI
            // thread.
            locationEngine = LocationEngineProvider.getBestLocationEngine(this);
            LocationEngineRequest.Builder builder = new LocationEngineRequest.Builder(5 * 1000);
            builder.setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY);
            builder.setMaxWaitTime(5000L);
            LocationEngineRequest request = builder.build();
            locationEngine.requestLocationUpdates(request, locationCallback, getMainLooper());
            // The last known location is delivered through the same callback, so the camera can
            // centre at once instead of waiting for the first periodic update. Any failure in this
            // method is swallowed, and then no updates arrive.
            locationEngine.getLastLocation(ActivityFullWidthMap.this.locationCallback);
        } catch (Exception ignored) {

        }


    }

    /// Buttons Section ///////
    private void setupButtons() {
        // The search button opens the place autocomplete screen with request code 1, which
        // onActivityResult checks. It asks for at most 10 results shown as cards.
        FloatingActionButton button = findViewById(R.id.fab);
        button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + new AppSettings(ActivityFullWidthMap.this).getPrimaryColor())));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaceAutocomplete.IntentBuilder intent = new PlaceAutocomplete.IntentBuilder();
                intent.accessToken(Mapbox.getAccessToken());
                PlaceOptions.Builder options = PlaceOptions.builder();
                options.backgroundColor(Color.parseColor("#EEEEEE"));
                options.limit(10);
                intent.placeOptions(options.build(PlaceOptions.MODE_CARDS));
                Intent location_intent = intent.build(ActivityFullWidthMap.this);
                startActivityForResult(location_intent, 1);
            }
        });
        /////////get_location/////////////
        locationButton = findViewById(R.id.get_location);
        locationButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + new AppSettings(ActivityFullWidthMap.this).getPrimaryColor())));
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enableLocation needs a loaded style. Resetting both flags makes the next fix
                // centre the camera and feed the location component again.
                if (mapboxMap.getStyle() != null) {
                    cameraCentered = false;
                    locationComponentEnabled = false;
                    enableLocation(mapboxMap.getStyle());
                }

            }
        });


        //////////////////////filter-cat//////////////
        FloatingActionButton cat_filter = findViewById(R.id.filter_cat);
        cat_filter.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + new AppSettings(ActivityFullWidthMap.this).getPrimaryColor())));
        cat_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap. The spinner fields are pointed at its
                // spinners, so selectCategory and selectCity act on the dialog currently showing.
                final Dialog dialog_map = new Dialog(ActivityFullWidthMap.this);
                dialog_map.setContentView(R.layout.dialog_map_filter);
                CardView card_submit = dialog_map.findViewById(R.id.card_submit);
                categorySpinner = dialog_map.findViewById(R.id.cat_spinner);
                citySpinner = dialog_map.findViewById(R.id.city_spinner);
                card_submit.setCardBackgroundColor(Color.parseColor("#" + new AppSettings(ActivityFullWidthMap.this).getPrimaryColor()));
                dialog_map.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                /////////////////////////catspinner//////////////
                categorySpinner.setVisibility(View.VISIBLE);
                // Each item is an {id, label} pair. Row 0 is "all categories" with the id "false",
                // but choosing it stores an empty categoryId instead.
                List<String[]> items = new ArrayList<String[]>();
                items.add(new String[]{"false", getString(R.string.all_categories)});
                int cat_selected = 0;
                // The categories JSON is an object whose "categories" array nests "children"
                // arrays. Labels get one dash per level below the top, for example "- Cars" and
                // then "-- Sedans". Fifth-level nodes are added without reading their children, so
                // deeper levels never appear.
                String cat_String = settings.getCategoriesJson();
                // A malformed subcategory is skipped; a malformed top-level category stops the parsing
                try {
                    JSONObject json_cat = new JSONObject(cat_String);
                    JSONArray json_array_cat = json_cat.getJSONArray("categories");
                    for (int i = 0; i < json_array_cat.length(); i++) {
                        JSONObject jsonObject = json_array_cat.getJSONObject(i);
                        items.add(new String[]{jsonObject.get("id").toString(), jsonObject.get("title").toString()});
                        // Records the row of the current categoryId so the spinner opens on it. A
                        // later duplicate id overwrites an earlier match.
                        if (jsonObject.get("id").toString().equalsIgnoreCase(categoryId)) {
                            cat_selected = items.size() - 1;
                        }
                        if (jsonObject.getJSONArray("children").length() > 0) {
                            for (int i2 = 0; i2 < jsonObject.getJSONArray("children").length(); i2++) {
                                try {
                                    JSONObject jsonObject2 = jsonObject.getJSONArray("children").getJSONObject(i2);
                                    items.add(new String[]{jsonObject2.get("id").toString(), "- " + jsonObject2.get("title").toString()});
                                    if (jsonObject2.get("id").toString().equalsIgnoreCase(categoryId)) {
                                        cat_selected = items.size() - 1;
                                    }
                                    if (jsonObject2.getJSONArray("children").length() > 0) {
                                        for (int i3 = 0; i3 < jsonObject2.getJSONArray("children").length(); i3++) {
                                            try {
                                                JSONObject jsonObject3 = jsonObject2.getJSONArray("children").getJSONObject(i3);
                                                items.add(new String[]{jsonObject3.get("id").toString(), "-- " + jsonObject3.get("title").toString()});
                                                if (jsonObject3.get("id").toString().equalsIgnoreCase(categoryId)) {
                                                    cat_selected = items.size() - 1;
                                                }
                                                if (jsonObject3.getJSONArray("children").length() > 0) {
                                                    for (int i4 = 0; i4 < jsonObject3.getJSONArray("children").length(); i4++) {
                                                        try {
                                                            JSONObject jsonObject4 = jsonObject3.getJSONArray("children").getJSONObject(i4);
                                                            items.add(new String[]{jsonObject4.get("id").toString(), "--- " + jsonObject4.get("title").toString()});
                                                            if (jsonObject4.get("id").toString().equalsIgnoreCase(categoryId)) {
                                                                cat_selected = items.size() - 1;
                                                            }
                                                            if (jsonObject4.getJSONArray("children").length() > 0) {
                                                                for (int i5 = 0; i5 < jsonObject4.getJSONArray("children").length(); i5++) {
                                                                    try {
                                                                        JSONObject jsonObject5 = jsonObject4.getJSONArray("children").getJSONObject(i5);
                                                                        items.add(new String[]{jsonObject5.get("id").toString(), "---- " + jsonObject5.get("title").toString()});
                                                                        if (jsonObject5.get("id").toString().equalsIgnoreCase(categoryId)) {
                                                                            cat_selected = items.size() - 1;
                                                                        }
                                                                    } catch (Exception ignored) {
                                                                    }

                                                                }

                                                            }
                                                        } catch (Exception ignored) {
                                                        }

                                                    }

                                                }
                                            } catch (Exception ignored) {
                                            }

                                        }

                                    }
                                } catch (Exception ignored) {
                                }

                            }

                        }


                    }
                    // This is reached only when every top-level category parses. Otherwise the
                    // spinner is left with no adapter, no listeners and no touch handler.
                    categorySpinner.setAdapter(new CitySpinnerAdapter(ActivityFullWidthMap.this, R.layout.fields_row, items));

                    categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position 0 maps to the empty "all" value, and any other row stores
                            // its id column.
                            if (i == 0) {
                                categoryId = "";
                            } else {
                                String[] checked = (String[]) categorySpinner.getItemAtPosition(i);
                                categoryId = checked[0];
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                            categorySpinner.setSelection(0);
                        }
                    });
                    // The listener is attached before this call, so the initial selection runs it
                    // and writes the same categoryId back.
                    categorySpinner.setSelection(cat_selected);

                    // Returning true consumes every touch, so the spinner's own dropdown never
                    // opens. Lifting the finger opens the searchable category dialog over the same
                    // items list instead.
                    categorySpinner.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                showCategoryDialog(items);
                            }
                            return true;
                        }
                    });

                } catch (Exception ignored) {

                }

                ////////end of spinner//////
                citySpinner.setVisibility(View.VISIBLE);
                // The cities JSON is a top-level array of {id, name} objects. Its rows follow an
                // "all" row with id "-1", so position 0 again means every city.
                List<String[]> city_items = new ArrayList<String[]>();
                city_items.add(new String[]{"-1", getString(R.string.all_of)});
                int city_selected = 0;
                try {
                    JSONArray jsonCities = new JSONArray(settings.getCitiesJson());
                    for (int i = 0; i < jsonCities.length(); i++) {
                        JSONObject jsonObject = jsonCities.getJSONObject(i);
                        city_items.add(new String[]{jsonObject.get("id").toString(), jsonObject.get("name").toString()});
                        // Preselects the row whose id equals the current cityId. A later duplicate
                        // id overwrites an earlier match.
                        if (jsonObject.get("id").toString().equalsIgnoreCase(cityId)) {
                            city_selected = city_items.size() - 1;
                        }
                    }
                    citySpinner.setAdapter(new CitySpinnerAdapter(ActivityFullWidthMap.this, R.layout.fields_row, city_items));

                    citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position 0 restores "-1". Any other row stores its id column in
                            // cityId immediately, before the dialog is submitted.
                            if (i == 0) {
                                cityId = "-1";
                            } else {
                                String[] checked = (String[]) citySpinner.getItemAtPosition(i);
                                cityId = checked[0];
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            citySpinner.setSelection(0);
                        }
                    });
                    citySpinner.setSelection(city_selected);
                    citySpinner.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                try {
                                    // Builds the city dialog from the same settings JSON with the
                                    // "all" row first. Its rows therefore line up with city_items,
                                    // and the adapter is tagged "FullMap".
                                    showCityDialog(new JSONArray(settings.getCitiesJson()), true, "FullMap");
                                } catch (Exception ignored) {

                                }
                            }
                            return true;
                        }
                    });
                } catch (Exception ignored) {

                }
                // Submitting loads markers with the current filters and closes the dialog. Closing
                // it without submitting still leaves any new selection in categoryId and cityId,
                // and the next loadMarkers, such as a retry, sends it.
                card_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMarkers();
                        dialog_map.dismiss();
                    }
                });
                dialog_map.show();


            }
        });


    }

    //end of buttons section/////

////////////spinner dialogs//////////////
    private void showCityDialog(JSONArray jsonArray_in, boolean enableAll, String from)
            throws JSONException {
        // Builds {id, name} rows, led by an "all" row with id "-1" when enableAll is true. A
        // malformed entry throws JSONException to the caller before any dialog is shown.
        List<String[]> items = new ArrayList<>();

        if (enableAll) {
            items.add(new String[]{"-1", getString(R.string.all_of)});
        }
        for (int i = 0; i < jsonArray_in.length(); i++) {
            JSONObject jsonObject = jsonArray_in.getJSONObject(i);
            items.add(new String[]{jsonObject.get("id").toString(), jsonObject.get("name").toString()});
        }


        final Dialog dialog = new Dialog(ActivityFullWidthMap.this);
        dialog.setContentView(R.layout.dialog_city);
        final EditText editText = dialog.findViewById(R.id.editText_dialog);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerCity);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is added before the adapter is set, hence the null check. Empty text
                // restores the full list, and any other text narrows it through the adapter's
                // filter.
                if (recyclerView.getAdapter() != null) {
                    CityPickerAdapter cityPickerAdapter = (CityPickerAdapter) recyclerView.getAdapter();
                    if (s.toString().length() == 0) {
                        cityPickerAdapter.resetFilter();
                    } else {
                        cityPickerAdapter.filter(s.toString());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter receives the dialog and the origin tag along with the rows.
        recyclerView.setAdapter(new CityPickerAdapter(ActivityFullWidthMap.this, items, dialog, from));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


    }

    /**
     * Selects the first row whose id equals category, ignoring case. Nothing happens before the
     * filter dialog has been opened or when no row matches. A changed selection runs the spinner
     * listener, which updates categoryId.
     */
    public void selectCategory(List<String[]> items, String category) {
        if (categorySpinner != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i)[0].equalsIgnoreCase(category)) {
                    categorySpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Same lookup as selectCategory, applied to the city spinner. A changed selection updates
     * cityId through its listener.
     */
    public void selectCity(List<String[]> items, String city) {
        if (citySpinner != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i)[0].equalsIgnoreCase(city)) {
                    citySpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Opens a preview with the ad's title and description. The "show more" card starts
     * ActivitySingleAdvertise with the ad id as the "postId" extra and leaves the preview open
     * behind it.
     */
    private void showPreviewDialog(String postId, String title, String desc, String image) {
        final Dialog dialog = new Dialog(ActivityFullWidthMap.this);
        dialog.setContentView(R.layout.dialog_preview);
        TextView title_tv = dialog.findViewById(R.id.title_tv);
        TextView desc_tv = dialog.findViewById(R.id.desc_tv);
        CardView card = dialog.findViewById(R.id.card_show_more);
        ImageView imageView = dialog.findViewById(R.id.image_iv);
        card.setCardBackgroundColor(Color.parseColor("#" + settings.getPrimaryColor()));
        title_tv.setText(title);
        desc_tv.setText(desc);

        // Only values starting with "http" are loaded, and empty or "false" values fall back to
        // the default image URL from the settings. Both paths show the preloader drawable until
        // the image arrives.
        if (!image.equalsIgnoreCase("") && !image.equalsIgnoreCase("false") && image.startsWith("http")) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(ActivityFullWidthMap.this)
                    .load(image);
            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.ic_preloader));
            requestBuilder.into(imageView);
        } else {
            RequestBuilder<Drawable> requestBuilder = Glide.with(ActivityFullWidthMap.this)
                    .load(new AppSettings(ActivityFullWidthMap.this).getDefaultImageUrl());
            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.ic_preloader));
            requestBuilder.into(imageView);
        }

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityFullWidthMap.this, ActivitySingleAdvertise.class);
                intent.putExtra("postId", postId);
                startActivity(intent);
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Takes the same items list the category spinner uses, so positions and ids match between the
     * dialog and the spinner.
     */
    private void showCategoryDialog(List<String[]> items) {
        final Dialog dialog = new Dialog(ActivityFullWidthMap.this);
        dialog.setContentView(R.layout.select_district_dialog);
        final EditText editText = dialog.findViewById(R.id.editText_dialog);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerDistrict);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same filtering rule as the city dialog: empty text resets the list, and other
                // text filters it through the adapter.
                if (recyclerView.getAdapter() != null) {
                    CityDialogAdapter cityDialogAdapter = (CityDialogAdapter) recyclerView.getAdapter();
                    if (s.toString().length() == 0) {
                        cityDialogAdapter.resetFilter();
                    } else {
                        cityDialogAdapter.filter(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CityDialogAdapter(ActivityFullWidthMap.this, items, dialog));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


    }

    ////////////spinner dialogs///////

    ////////////////////// Location Callback /////////////////////////

    private static class LocationUpdateCallback implements LocationEngineCallback<LocationEngineResult> {

        /**
         * The engine keeps a reference to this callback. Holding the activity weakly means a
         * destroyed activity can be collected, after which get() returns null and the callback
         * does nothing.
         */
        private final WeakReference<ActivityFullWidthMap> activityRef;

        LocationUpdateCallback(ActivityFullWidthMap activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * The LocationEngineCallback interface's method which fires when the device's location has changed.
         *
         * @param result the LocationEngineResult object which has the last known location within it.
         */
        @Override
        public void onSuccess(LocationEngineResult result) {
            try {
                ActivityFullWidthMap activity = activityRef.get();


                if (activity != null) {
                    // A result without a location is ignored and changes no flags, so the next
                    // update can still centre the camera.
                    if (result.getLastLocation() == null) {
                        return;
                    }

            if (activity.mapboxMap != null && result.getLastLocation() != null) {
                Double lat = result.getLastLocation().getLatitude();
                Double lon = result.getLastLocation().getLongitude();

                // Runs only for the first fix after a locate tap. It moves the camera straight to
                // the device at zoom 20 and tilt 10.
                if (!activity.cameraCentered) {
                    CameraPosition position = new CameraPosition.Builder()
                            .target(new LatLng(lat, lon))
                            .zoom(20)
                            .tilt(10)
                            .build();
                    activity.mapboxMap.setCameraPosition(position);
                    activity.cameraCentered = true;
                }
                if (!activity.locationComponentEnabled) {

                    // The component's own engine is disabled in enableLocation, so this forced
                    // update is what places the puck.
                    activity.mapboxMap.getLocationComponent().forceLocationUpdate(result.getLastLocation());
                    activity.locationComponentEnabled = true;

                }
            }

                }
            } catch (Exception ignored) {

            }
        }

        /**
         * The LocationEngineCallback interface's method which fires when the device's location can not be captured
         *
         * @param exception the exception message
         */
        @Override
        public void onFailure(@NonNull Exception exception) {
            // getLocalizedMessage can be null, which Log.d would refuse.
            Log.d("LocationChangeActivity", String.valueOf(exception.getLocalizedMessage()));
            // The toast is shown only while the activity still exists.
            ActivityFullWidthMap activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, activity.getString(R.string.location_not_recived_yet),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPermissionResult(boolean granted) {
        // A grant re-runs enableLocation, which now finds the permission and activates the
        // component with the map's current style.
        if (granted) {
            enableLocation(mapboxMap.getStyle());
        } else {
            Toast.makeText(this, getString(R.string.really_should_allow_perission), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // The first marker load runs here with the initial filters, so it sends an empty catId and
        // a city of "-1".
        this.mapboxMap = mapboxMap;
        loadMarkers();

    }

    @Override
    public void onExplanationNeeded(List<String> permissionsToExplain) {
        // Called by the PermissionsManager before it asks for location permission again.
        Toast.makeText(this, getString(R.string.should_allow_permission), Toast.LENGTH_LONG).show();
    }

    /////////////// Address Dialog /////////////////////////
    @SuppressWarnings({"MissingPermission"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 belongs to the search button. The chosen place's geometry is cast to a
        // Point, and the camera animates to it at zoom 14 over 2000 ms.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            CarmenFeature selectedCarmenFeature = PlaceAutocomplete.getPlace(data);

            // The result is ignored while the map or its style is not ready.
            if (mapboxMap != null && mapboxMap.getStyle() != null) {
                mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(((Point) selectedCarmenFeature.geometry()).latitude(), ((Point) selectedCarmenFeature.geometry()).longitude()))
                        .zoom(14)
                        .build()), 2000);


            }
        }
    }

    ////////////// End of Autocomplete ///////////////


/////////////////////////// Lifecycle ////////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer to the PermissionsManager created in enableLocation, which
        // reports it through onPermissionResult.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback here forwards to the MapView so that the map's rendering and
        // resources follow the activity state.
        mapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates are removed before the MapView is destroyed, so no further location callbacks
        // reach a finished activity.
        if (locationEngine != null) {
            locationEngine.removeLocationUpdates(locationCallback);
        }
        mapView.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its camera and state in the same bundle that onCreate later
        // passes back to it.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Hides both the error and the loading views, for example once a marker reply has arrived.
     * Lookup failures are ignored.
     */
    public void hideLoadingViews() {
        try {
            findViewById(R.id.error_ll).setVisibility(View.GONE);
            findViewById(R.id.loading_ll).setVisibility(View.GONE);
        } catch (Exception ignored) {

        }

    }

    public void showLoading() {
        try {
            // The progress bar is tinted with the primary colour only on API 21 and up. The error
            // view is then hidden and the loading view shown.
            ProgressBar pg = (ProgressBar) findViewById(R.id.progressBar);
            if (pg != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    pg.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#" + settings.getPrimaryColor())));
                    pg.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#" + settings.getPrimaryColor())));
                }

            }
            findViewById(R.id.error_ll).setVisibility(View.GONE);
            findViewById(R.id.loading_ll).setVisibility(View.VISIBLE);

        } catch (Exception ignored) {

        }

    }
}
