// Stand-in for the Google Places SDK FindCurrentPlaceRequest (not on Maven Central; its servers can't be had); the Google branch is dead in this build.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class FindCurrentPlaceRequest {

    public static FindCurrentPlaceRequest newInstance(List<Place.Field> placeFields) {
        return new FindCurrentPlaceRequest();
    }
}
