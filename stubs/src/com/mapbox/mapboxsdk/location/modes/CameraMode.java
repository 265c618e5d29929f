// Stand-in for the Mapbox Maps SDK (no build of it runs on the JVM): only the members this app calls.
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {
    public static final int NONE = 8;
    public static final int TRACKING = 24;

    private CameraMode() {
    }
}
