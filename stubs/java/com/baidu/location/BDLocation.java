// Stand-in for the Baidu location SDK's fix (not served on Maven Central); the Baidu branch is dead in this build.
package com.baidu.location;

public class BDLocation {
    private float radius;
    private float direction;
    private double latitude;
    private double longitude;

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
