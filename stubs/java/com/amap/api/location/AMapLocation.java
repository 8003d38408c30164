// Stand-in for AMap's location result: the real location SDK isn't served on Maven Central. A fix from
// Android's LocationManager (error code 0), or an empty location with a non-zero error code.
package com.amap.api.location;

import android.location.Location;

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

    /** 不做逆地理编码，地址为空（地址由 RegeocodeTask 另行查询） */
    public String getAddress() {
        return "";
    }
}
