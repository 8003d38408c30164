// Stand-in for the Google Maps SDK BitmapDescriptorFactory (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
