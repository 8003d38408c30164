// Stand-in for the Google Maps SDK OnMapReadyCallback (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
