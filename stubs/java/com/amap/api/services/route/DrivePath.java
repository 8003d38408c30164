// Stand-in for AMap's driving route path (AMap's servers can't be reached; see RouteSearch).
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    List<DriveStep> steps;
    float distance;
    float duration;

    public List<DriveStep> getSteps() {
        return steps;
    }

    /** 米，各段之和。 */
    public float getDistance() {
        return distance;
    }

    /** 秒，各段之和。 */
    public float getDuration() {
        return duration;
    }
}
