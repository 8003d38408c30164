// Stand-in for the Google Places SDK entry point (not on Maven Central; its servers can't be had); the Google branch is dead in this build.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private Places() {
    }

    public static void initialize(Context context, String key) {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
