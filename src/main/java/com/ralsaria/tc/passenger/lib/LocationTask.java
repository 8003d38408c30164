/*
 * Process-wide singleton that runs AMap location updates and hands each good fix to one registered
 * OnLocationGetListener as a PositionEntity. getInstance creates the instance on first use,
 * binding it to that Context's AMap client and to a RegeocodeTask that reports back to this
 * object. setOnLocationGetListener must be called before a location arrives, because
 * onLocationChanged calls the listener without a null check. onDestroy stops and releases the
 * client and clears the singleton, so the next getInstance builds a fresh one.
 */
package com.ralsaria.tc.passenger.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.utils.SPUtils;

public class LocationTask implements AMapLocationListener, OnLocationGetListener {


    private static LocationTask mLocationTask;
    private AMapLocationClient aLocationClient;
    private OnLocationGetListener mOnLocationGetListener;
    private Context mContext;
    private RegeocodeTask mRegecodeTask;
    private static final String TAG = "LocationTask";

    private LocationClient baiduLocationClient;

    private LocationTask(Context context) {

        aLocationClient = new AMapLocationClient(context);
        aLocationClient.setLocationListener(this);
        mRegecodeTask = new RegeocodeTask(context);
        mRegecodeTask.setOnLocationGetListener(this);
        mContext = context;
    }

    public void setOnLocationGetListener(
            OnLocationGetListener onLocationGetListener) {
        mOnLocationGetListener = onLocationGetListener;
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument until onDestroy clears it.
     */
    public static LocationTask getInstance(Context mcontext) {
        if (mLocationTask == null)
            mLocationTask = new LocationTask(mcontext);
        return mLocationTask;
    }

    /**
     * Chooses the option set from the map in use: AMap when either the MyApp.MAP global or the
     * saved UES_MAP preference equals A_MAP, otherwise the Baidu client's option. Both request
     * high accuracy and a single fix. Whichever branch runs, the AMap client is the one that is
     * started afterwards.
     */
    public void startSingleLocate() {

        //全局变量申明的地图或当前sp存储的地图是高德地图
        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
                || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setInterval(60 * 1000);
            locationOption.setOnceLocation(true);
            aLocationClient.setLocationOption(locationOption);
        } else {//百度地图
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
            option.setOnceLocation(true);
            baiduLocationClient.setLocOption(option);
        }


        aLocationClient.startLocation();
    }

    /**
     * Same high-accuracy mode but with one-shot off, so fixes keep arriving at onLocationChanged
     * until stopLocate or onDestroy.
     */
    public void startLocate() {

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(false);
        aLocationClient.setLocationOption(locationOption);
        aLocationClient.startLocation();
    }

    public void stopLocate() {
        aLocationClient.stopLocation();
    }

    /**
     * Clearing the static reference matters: without it getInstance would hand back an object
     * whose client has already been destroyed.
     */
    public void onDestroy() {
        aLocationClient.stopLocation();
        aLocationClient.onDestroy();
        mLocationTask = null;
    }

    /**
     * Fixes that are null or carry a non-zero error code are dropped with no callback. For a good
     * fix, the position gets latitude and longitude, and it gets the address only when that is
     * non-empty, so the listener may receive a null address.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aLocation != null && aLocation.getErrorCode() == 0) {

            PositionEntity mPositionEntity = new PositionEntity();
            mPositionEntity.latitue = aLocation.getLatitude();
            mPositionEntity.longitude = aLocation.getLongitude();

            if (!TextUtils.isEmpty(aLocation.getAddress())) {
                mPositionEntity.address = aLocation.getAddress();
            }
            Log.i(TAG, "高德定位：" + aLocation.getLongitude() + "," + aLocation.getLatitude());
            mOnLocationGetListener.onLocationGet(mPositionEntity);
        }
    }

    /**
     * These callbacks satisfy the interface, and results that RegeocodeTask delivers to this
     * object end here without being forwarded.
     */
    @Override
    public void onRegecodeGet(PositionEntity mPositionEntity) {
    }

    @Override
    public void onRegecodeGetErr(String regCodeErrReason) {
    }

    @Override
    public void onLocationGet(PositionEntity mPositionEntity) {
    }
}
