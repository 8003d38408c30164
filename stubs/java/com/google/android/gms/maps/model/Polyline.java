// Stand-in for the Google Maps SDK Polyline (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final PolylineOptions options;

    /**
     * owner 是地图上的折线列表，remove 时从中移除
     */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
