// Stand-in for the Google Places SDK Place (not on Maven Central; its servers can't be had); the Google branch is dead in this build.
// No place data is held here, so no Place is ever made.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place {

    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }

    public abstract String getId();

    public abstract String getName();

    public abstract String getAddress();

    public abstract LatLng getLatLng();
}
