// Stand-in for AMap's search SDK point type: the real SDK needs AMap's servers, which can't be reached.
package com.amap.api.services.core;

/**
 * 一个经纬度点（纬度在前）。
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
