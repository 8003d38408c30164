// Stand-in for the Google Maps SDK LatLng (Google Play services are not on Maven Central); the Google branch is dead in this build.
// The AMap path reads it too, as a plain latitude/longitude pair.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
