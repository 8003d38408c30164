// Stand-in for AMap's marker image (the map SDK's renderer can't load on the JVM): nothing is drawn, so it holds nothing.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
}
