// Stand-in for AMap's marker (the map SDK's renderer can't load on the JVM): it keeps its state and the
// list of the map it is on, so remove() takes it off the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private float rotateAngle;
    private String title;
    private boolean infoWindowShown;
    private final BitmapDescriptor icon;
    private final boolean flat;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.position;
        rotateAngle = options.rotateAngle;
        title = options.title;
        icon = options.icon;
        flat = options.flat;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isFlat() {
        return flat;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.remove(this);
        infoWindowShown = false;
    }
}
