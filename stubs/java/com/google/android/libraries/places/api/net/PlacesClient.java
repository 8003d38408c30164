// Stand-in for the Google Places SDK PlacesClient (not on Maven Central; its servers can't be had); the Google branch is dead in this build.
// It knows no places: nearby search finds none and a lookup by id fails with "Place not found".
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.ArrayList;

public class PlacesClient {

    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        return new Task<>(new FindCurrentPlaceResponse(new ArrayList<PlaceLikelihood>()), null);
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return new Task<>(null, new ApiException("Place not found: " + request.placeId));
    }
}
