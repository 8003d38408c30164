// Stand-in for AMap's location result: the real location SDK isn't served on Maven Central. A fix from
// Android's LocationManager (error code 0), or an empty location with a non-zero error code. Its address
// comes from the AMap search stand-in's place table (com.amap.api.services.core.Place): the nearest place's.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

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
        List<Place> places = new ArrayList<>(Place.ALL);
        Place.sortByDistance(places, new LatLonPoint(getLatitude(), getLongitude()));
        Place p = places.get(0);
        return p.province + p.city + p.district + p.address;
    }
}
