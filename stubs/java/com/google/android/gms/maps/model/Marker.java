// Stand-in for the Google Maps SDK Marker (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.maps.model;

public final class Marker {

    public void setTitle(String title) {
    }

    public void showInfoWindow() {
    }

    public void remove() {
    }
}
