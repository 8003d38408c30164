// Stand-in for AMap's marker options (the map SDK's renderer can't load on the JVM): icon, angle and anchor only
// affect drawing, so they are not kept.
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    boolean flat;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions rotateAngle(float rotateAngle) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
