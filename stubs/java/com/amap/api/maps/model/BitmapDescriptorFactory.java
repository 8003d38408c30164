// Stand-in for AMap's marker image factory (the map SDK's renderer can't load on the JVM).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
