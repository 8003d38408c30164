// Stand-in for AMap's marker (the map SDK's renderer can't load on the JVM): it keeps its position, title and
// flatness, and the list of the map it is on, so remove() takes it off the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final LatLng position;
    private String title;
    private final boolean flat;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.position;
        title = options.title;
        flat = options.flat;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFlat() {
        return flat;
    }

    /** 不绘制，没有信息窗 */
    public void showInfoWindow() {
    }

    public void remove() {
        map.remove(this);
    }
}
