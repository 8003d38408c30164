// Stand-in for AMap's reverse-geocoding result (AMap's servers can't be reached; see GeocodeSearch).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    /** 查询点附近没有已知地点时为 null。 */
    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
