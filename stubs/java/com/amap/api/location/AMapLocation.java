// Stand-in for AMap's location result: the real location SDK isn't served on Maven Central. A fix from
// Android's LocationManager (error code 0), or an empty location with a non-zero error code. Its address
// comes from the AMap search stand-in's place table (com.amap.api.services.core.Place): the nearest place's.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

public class AMapLocation extends Location {
    private final int errorCode;

    public AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
    }

    public AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** 像 SDK 一样逆地理编码：离定位点最近的地点的 省+市+区+地址 */
    public String getAddress() {
        Place p = Place.nearest(new LatLonPoint(getLatitude(), getLongitude()));
        return p.province + p.city + p.district + p.address;
    }
}
