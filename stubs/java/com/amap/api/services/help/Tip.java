// Stand-in for AMap's input tip (AMap's servers can't be reached; see Inputtips).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * 一条输入提示：district 为省市区，address 为街道门牌。
 */
public class Tip {
    String name;
    String district;
    String address;
    LatLonPoint point;

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
