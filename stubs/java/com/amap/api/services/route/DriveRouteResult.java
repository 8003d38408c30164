// Stand-in for AMap's driving route result (AMap's servers can't be reached; see RouteSearch).
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
    List<DrivePath> paths;
    float taxiCost;

    public List<DrivePath> getPaths() {
        return paths;
    }

    /** 元。 */
    public float getTaxiCost() {
        return taxiCost;
    }
}
