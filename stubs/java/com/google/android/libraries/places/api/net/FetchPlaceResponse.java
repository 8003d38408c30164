// Stand-in for the Google Places SDK FetchPlaceResponse (not on Maven Central; its servers can't be had); the Google branch is dead in this build.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public abstract class FetchPlaceResponse {

    public abstract Place getPlace();
}
