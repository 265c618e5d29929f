/*
 * Robolectric tests of the full-width map reached from the home screen's map tab. setUp opens it
 * and waits until MapboxMap and its style are ready, keeping the map so tests can read the markers
 * in GeoJSON source "1", the camera and the location component. located works out from the
 * Backend's post data how many markers a filter should give, and tap sends raw touch events to
 * spinners and the map view.
 */
package ir.turboclub.app.android;

import static ir.turboclub.app.android.TestHelper.backend;
import static ir.turboclub.app.android.TestHelper.next;
import static ir.turboclub.app.android.TestHelper.startApp;
import static ir.turboclub.app.android.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.PlaceAutocompleteActivity;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.sytelor.app.charsoogh.activity.ActivityFullWidthMap;
import com.sytelor.app.charsoogh.activity.ActivitySingleAdvertise;
import com.sytelor.app.charsoogh.activity.MainActivity;
import com.sytelor.app.charsoogh.utils.AppSettings;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    Backend backend;
    ActivityFullWidthMap activity;
    MapboxMap map;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        MainActivity main = startApp();
        main.findViewById(R.id.nav_map).performClick();
        activity = next(main, ActivityFullWidthMap.class);
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(ready -> map = ready);
        waitFor(() -> map != null && map.getStyle() != null);
    }

    /**
     * Reads source 1 from the style, so it may be called only after setUp's wait, while getStyle()
     * is still non-null.
     */
    List<Feature> markers() {
        return ((GeoJsonSource) map.getStyle().getSource("1")).getFeatures();
    }

    /**
     * Counts posts with a non-empty lat, in the given city (null matches any) and with a cat_id
     * starting with catPrefix; an empty prefix matches every category.
     */
    int located(String city, String catPrefix) throws Exception {
        JSONArray posts = backend.data().getJSONArray("posts");
        int n = 0;
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            n += post.getString("lat").length() > 0 && (city == null || post.getString("city").equals(city))
                    && post.getString("cat_id").startsWith(catPrefix) ? 1 : 0;
        }
        return n;
    }

    /**
     * Sends one ACTION_UP at (x, y) with zero down and event times and no ACTION_DOWN before it.
     */
    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void markersSkipAdsWithoutCoordinates() throws Exception {
        // There must be one marker per post with coordinates, and ad 1007 must not be among them.
        assertEquals(located(null, ""), markers().size());
        for (Feature marker : markers()) {
            assertTrue(!marker.getStringProperty("adId").equals("1007"));
        }
        assertNotNull(map.getStyle().getImage("1"));
    }

    @Test
    public void filterDialogsPickCategoryAndCity() throws Exception {
        activity.findViewById(R.id.filter_cat).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The category spinner opens a second dialog whose search narrows it to 1 row; picking
        // that row sets categoryId to 110.
        tap(filter.findViewById(R.id.cat_spinner), 5, 5);
        Dialog categories = ShadowDialog.getLatestDialog();
        ((EditText) categories.findViewById(R.id.editText_dialog)).setText("خودرو");
        RecyclerView categoryRows = categories.findViewById(R.id.recyclerDistrict);
        assertEquals(1, categoryRows.getAdapter().getItemCount());
        CategoryTest.row(categoryRows, 0).performClick();
        waitFor(() -> activity.categoryId.equals("110"));
        // Row 1 of the city list sets cityId 1; submitting reloads the markers, which must match
        // the posts in city 1 with a cat_id starting 11.
        tap(filter.findViewById(R.id.city_spinner), 5, 5);
        CategoryTest.row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerCity), 1).performClick();
        waitFor(() -> activity.cityId.equals("1"));
        filter.findViewById(R.id.card_submit).performClick();
        int expected = located("1", "11");
        waitFor(() -> markers().size() == expected);
    }

    @Test
    public void markerTapOpensPreviewThenTheAd() throws Exception {
        Feature marker = markers().get(3);
        Point point = (Point) marker.geometry();
        // Projects the marker's coordinates to screen pixels so the tap lands on it and opens its
        // preview dialog.
        PointF screen = map.getProjection().toScreenLocation(new LatLng(point.latitude(), point.longitude()));
        tap(activity.findViewById(R.id.mapView), screen.x, screen.y);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals(marker.getStringProperty("title"), ((TextView) preview.findViewById(R.id.title_tv)).getText().toString());
        preview.findViewById(R.id.card_show_more).performClick();
        assertEquals(marker.getStringProperty("adId"), next(activity, ActivitySingleAdvertise.class).getIntent().getStringExtra("postId"));
    }

    @Test
    public void placeSearchMovesTheCamera() throws Exception {
        activity.findViewById(R.id.fab).performClick();
        // The fab starts place search for a result; the test runs that activity with the same
        // intent, types a lat,lon query, clicks the view beside the query field and hands the
        // result back to the map.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        PlaceAutocompleteActivity search = Robolectric.buildActivity(PlaceAutocompleteActivity.class, request).setup().get();
        search.queryField.setText("35.75,51.41");
        ((ViewGroup) search.queryField.getParent()).getChildAt(1).performClick();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(35.75, map.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(51.41, map.getCameraPosition().target.getLongitude(), 1e-9);
        // The camera must land on the typed coordinates at zoom 14.
        assertEquals(14, map.getCameraPosition().zoom, 0);
    }

    /**
     * Builds a GPS-provider fix at the given coordinates, stamped with the current time.
     */
    static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void myLocationAsksPermissionThenCentresOnce() throws Exception {
        activity.findViewById(R.id.get_location).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // The permission result is delivered by hand with two granted codes, after which the
        // location component must be enabled.
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(map.getLocationComponent().isLocationComponentEnabled());
        LocationManager manager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix(29.6, 52.5));
        // The first fix centres the camera at zoom 20 and sets cameraCentered; the second fix only
        // updates the last known location, and the camera stays on the first fix.
        waitFor(() -> activity.cameraCentered);
        assertEquals(29.6, map.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(20, map.getCameraPosition().zoom, 0);
        shadowOf(manager).simulateLocation(fix(32.6, 51.6));
        waitFor(() -> map.getLocationComponent().getLastKnownLocation() != null);
        assertEquals(29.6, map.getCameraPosition().target.getLatitude(), 1e-9);
    }

    @Test
    public void failedLoadOffersARetryAndADecimalZoomIsKept() throws Exception {
        AppSettings settings = AppSettings.getInstance(activity);
        // Reads the stored settings JSON from the app_settings preferences, sets map_settings.zoom
        // to the string 12.5 and writes it back before a new map activity is built.
        JSONObject stored = new JSONObject(activity.getSharedPreferences("app_settings", 0).getString("settings", "{}"));
        settings.setSettings(stored.put("map_settings", stored.getJSONObject("map_settings").put("zoom", "12.5")).toString());
        Backend.stop();
        ActivityFullWidthMap again = Robolectric.buildActivity(ActivityFullWidthMap.class).setup().get();
        waitFor(() -> again.findViewById(R.id.error_ll).getVisibility() == View.VISIBLE);
        backend();
        again.findViewById(R.id.retry).performClick();
        MapboxMap[] ready = new MapboxMap[1];
        ((MapView) again.findViewById(R.id.mapView)).getMapAsync(map -> ready[0] = map);
        waitFor(() -> ready[0] != null && ready[0].getStyle() != null);
        // After the failed first load and a retry, the zoom must be exactly 12.5, so the decimal
        // value is not rounded.
        assertEquals(12.5, ready[0].getCameraPosition().zoom, 0);
    }
}
