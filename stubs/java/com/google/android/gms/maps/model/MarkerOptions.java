// Stand-in for the Google Maps SDK MarkerOptions (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        return this;
    }
}
