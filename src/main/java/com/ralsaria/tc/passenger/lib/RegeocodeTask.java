/*
 * Runs asynchronous AMap reverse geocoding: search sends a coordinate and the result returns on
 * the search listener's thread in onRegeocodeSearched. A success is turned into a PositionEntity
 * whose address has the province, township and city names removed and whose city field holds the
 * city code, and it is passed to onRegecodeGet. Failures go to onRegecodeGetErr with a message. If
 * no listener is set, both outcomes are discarded.
 */
package com.ralsaria.tc.passenger.lib;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class RegeocodeTask implements GeocodeSearch.OnGeocodeSearchListener {

    private GeocodeSearch mGeocodeSearch;
    private static final float SEARCH_RADIUS = 50;// 查询范围
    private OnLocationGetListener mOnLocationGetListener;

    public RegeocodeTask(Context context) {
        mGeocodeSearch = new GeocodeSearch(context);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Returns at once; the outcome arrives later through onRegeocodeSearched, so the listener
     * should be set before calling.
     */
    public void search(double latitude, double longitude) {
        // 点坐标
        LatLonPoint lonPoint = new LatLonPoint(latitude, longitude);
        // 查询范围，和使用的坐标系
        RegeocodeQuery query = new RegeocodeQuery(lonPoint, SEARCH_RADIUS,
                GeocodeSearch.AMAP);
        // 查询
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    public void setOnLocationGetListener(OnLocationGetListener mOnLocationGetListener) {
        this.mOnLocationGetListener = mOnLocationGetListener;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Both 0 and CODE_AMAP_SUCCESS count as success. On success with no listener the result is
        // dropped silently.
        if (rCode == 0 || rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (mOnLocationGetListener == null) {
                return;
            }
            if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                mOnLocationGetListener.onRegecodeGetErr("逆地理编码错误");
                return;
            }
            String citycode = regeocodeResult.getRegeocodeAddress().getCityCode();
            RegeocodeAddress mRegeocodeAddress = regeocodeResult.getRegeocodeAddress();
            String address = mRegeocodeAddress.getFormatAddress();
            String name = mRegeocodeAddress.getDistrict(); // 区名
            String neighbordhoodName = mRegeocodeAddress.getNeighborhood(); // 社区名
            String provinceName = mRegeocodeAddress.getProvince();// 省或直辖市名
            String villageName = mRegeocodeAddress.getTownship(); // 乡镇名
            String buildingName = mRegeocodeAddress.getBuilding();//大楼名
            String mCityName = mRegeocodeAddress.getCity(); // 市名
            // replaceAll treats each name as a regular expression and removes every occurrence.
            // Example: "XX省YY市ZZ区1号" with province "XX省" and city "YY市" becomes "ZZ区1号".
            address = address.replaceAll(provinceName, "").replaceAll(villageName, "").replaceAll(mCityName, "");
            PositionEntity mPositionEntity = new PositionEntity();
            mPositionEntity.address = address;
            // The city field receives the numeric city code, not the city name read above.
            mPositionEntity.city = citycode;
            mOnLocationGetListener.onRegecodeGet(mPositionEntity);
        } else if (mOnLocationGetListener != null) {
            mOnLocationGetListener.onRegecodeGetErr("逆地理编码 resultCode:" + rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }
}
