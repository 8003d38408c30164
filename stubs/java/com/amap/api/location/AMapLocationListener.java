// Stand-in for AMap's location callback: the real location SDK isn't served on Maven Central.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
