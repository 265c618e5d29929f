// Stand-in for the Mapbox Maps SDK (no build of it runs on the JVM): only the members this app calls.
// Its projection is linear: 256 * 2^zoom pixels for 360 degrees, the camera target at the view's centre.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {
    private final MapboxMap map;
    private final MapView view;

    Projection(MapboxMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    private double scale() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom) / 360.0;
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double x = view.getWidth() / 2.0 + (latLng.getLongitude() - camera.target.getLongitude()) * scale();
        // Latitude is scaled like longitude here, not by Web Mercator as in the SDK.
        double y = view.getHeight() / 2.0 - (latLng.getLatitude() - camera.target.getLatitude()) * scale();
        return new PointF((float) x, (float) y);
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double lon = camera.target.getLongitude() + (point.x - view.getWidth() / 2.0) / scale();
        double lat = camera.target.getLatitude() - (point.y - view.getHeight() / 2.0) / scale();
        return new LatLng(lat, lon);
    }
}
