// Stand-in for the Mapbox Maps SDK (no build of it runs on the JVM): only the members this app calls.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return mapboxMap -> position;
    }
}
