// Stand-in for AMap's reverse geocoding: the real one asks AMap's servers, which can't be reached,
// so this one looks the point up in the stand-in's place table (com.amap.api.services.core.Place).
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Place;

/**
 * 规则（逆地理编码）：
 * 取离查询点最近的地点；它在 REGION_RADIUS（5000 米）以外时视为不认识这一带，地址为 null；
 * 否则省、市、区、citycode 取自该地点；它还在查询半径以内时 building 为其名称，
 * 格式化地址为 省+市+区+地址+名称，否则 building 为空串，格式化地址只到 省+市+区；
 * 乡镇、社区总为空串。结果码总为 1000，总在主线程回调。
 */
public class GeocodeSearch {

    /** 高德坐标系。 */
    public static final String AMAP = "autonavi";

    /** 最近地点离查询点超过此距离（米）时不给地址。 */
    static final double REGION_RADIUS = 5000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        Place nearest = Place.nearest(query.point);
        double best = Place.distance(query.point, nearest.point);
        RegeocodeAddress address = null;
        if (best <= REGION_RADIUS) {
            address = new RegeocodeAddress();
            address.province = nearest.province;
            address.city = nearest.city;
            address.cityCode = nearest.citycode;
            address.district = nearest.district;
            boolean within = best <= query.radius;
            address.building = within ? nearest.name : "";
            address.formatAddress = nearest.province + nearest.city + nearest.district
                    + (within ? nearest.address + nearest.name : "");
        }
        final RegeocodeResult result = new RegeocodeResult(address);
        final OnGeocodeSearchListener l = listener;
        Place.post(new Runnable() {
            @Override
            public void run() {
                l.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
