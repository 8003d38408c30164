// Stand-in for AMap's reverse-geocoding query (AMap's servers can't be reached; see GeocodeSearch).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    /** radius 单位米；latLonType 只有高德坐标（GeocodeSearch.AMAP）一种，不作转换。 */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
