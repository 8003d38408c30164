// Stand-in for the Google Maps SDK UiSettings (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
