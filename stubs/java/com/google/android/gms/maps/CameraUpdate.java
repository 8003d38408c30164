// Stand-in for the Google Maps SDK CameraUpdate (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A change of the camera: a new target and/or zoom, or a whole position. A bounds update centres on
 * the bounds (there is no viewport to fit).
 */
public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(CameraPosition position, LatLng target, Float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target != null ? target : current.target,
                zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
    }

    static CameraUpdate forBounds(LatLngBounds bounds) {
        return new CameraUpdate(null, bounds.getCenter(), null);
    }
}
