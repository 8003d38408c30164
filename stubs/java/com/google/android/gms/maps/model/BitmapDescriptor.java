// Stand-in for the Google Maps SDK BitmapDescriptor (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
