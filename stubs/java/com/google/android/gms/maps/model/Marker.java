// Stand-in for the Google Maps SDK Marker (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final MarkerOptions options;
    private String title;
    private boolean infoWindowShown;

    /**
     * owner 是地图上的标记列表，remove 时从中移除
     */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void remove() {
        owner.remove(this);
    }
}
