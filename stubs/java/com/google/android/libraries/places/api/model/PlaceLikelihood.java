// Stand-in for the Google Places SDK PlaceLikelihood (not on Maven Central; its servers can't be had); the Google branch is dead in this build.
package com.google.android.libraries.places.api.model;

public abstract class PlaceLikelihood {

    public abstract Place getPlace();
}
