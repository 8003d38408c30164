// Stand-in for AMap's location result: the real location SDK isn't served on Maven Central. A fix from
// Android's LocationManager (error code 0), or an empty location with a non-zero error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 不做逆地理编码，地址为空（地址由 RegeocodeTask 另行查询） */
    public String getAddress() {
        return "";
    }
}
