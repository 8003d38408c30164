// Stand-in for AMap's driving route step (AMap's servers can't be reached; see RouteSearch).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    List<LatLonPoint> polyline;
    float distance;
    float duration;

    /** 本段的折线点，首尾为本段起止点。 */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    /** 米。 */
    public float getDistance() {
        return distance;
    }

    /** 秒。 */
    public float getDuration() {
        return duration;
    }
}
