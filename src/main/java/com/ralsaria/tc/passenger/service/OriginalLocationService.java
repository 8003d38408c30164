/*
 * A bound service that turns platform location fixes into local broadcasts. A client binds, gets
 * the service through LocalBinder.getService() and calls requestLocationUpdates(). The service
 * then registers one listener per provider, GPS and network, and each listener carries its own
 * tag. Each fix arrives on the main looper and is sent through LocalBroadcastManager as
 * ACTION_BROADCAST, with the Location and the tag as extras. onCreate() sets locationManager, so
 * it must run before requestLocationUpdates(); onDestroy() removes both listeners.
 */
package com.ralsaria.tc.passenger.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsaria.tc.passenger.utils.CommonUtils;

/**
 * 原生定位服务（绑定服务）。requestLocationUpdates 之后，用 GPS 和网络（WIFI）定位，
 * 每次得到位置都用本地广播发出，并带上定位方式 "GPS" 或 "WIFI"。
 */
public class OriginalLocationService extends Service {
    private static final String PACKAGE_NAME = "com.ralsaria.tc.passenger.sanhe.service";
    /**
     * Receivers must register for this action through LocalBroadcastManager, because a receiver
     * registered globally does not see local broadcasts.
     */
    private static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast.original";
    private static final String EXTRA_LOCATION = PACKAGE_NAME + ".location.original";
    // 注意：GPSorWIFI 前面没有点
    private static final String EXTRA_TYPE = PACKAGE_NAME + "GPSorWIFI";
    // 定位间隔 10 秒
    private static final long UPDATE_INTERVAL = 10 * 1000;

    private final IBinder binder = new LocalBinder();
    private LocationManager locationManager;
    /**
     * Each provider gets its own listener instance, so removeUpdates can detach each one and the
     * tag tells receivers which provider produced the fix.
     */
    private final LocationListener gpsListener = new TypeListener("GPS");
    private final LocationListener wifiListener = new TypeListener("WIFI");

    /**
     * Gives in-process clients the service instance itself, so after binding they call
     * requestLocationUpdates() on it directly.
     */
    public class LocalBinder extends Binder {
        public OriginalLocationService getService() {
            return OriginalLocationService.this;
        }
    }

    /**
     * 每种定位方式一个监听，广播里带上它的定位方式
     */
    private class TypeListener implements LocationListener {
        private final String type;

        TypeListener(String type) {
            this.type = type;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Every fix becomes a new Intent; Location is Parcelable, so it travels as an extra.
            Intent intent = new Intent(ACTION_BROADCAST);
            intent.putExtra(EXTRA_LOCATION, location);
            intent.putExtra(EXTRA_TYPE, type);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 只请求已打开的定位方式；再次调用时替换之前的请求，不会重复
     */
    public void requestLocationUpdates() {
        try {
            // A provider that is off when this runs is skipped, and it is not picked up later
            // unless this method is called again.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // minTime is UPDATE_INTERVAL, 10 * 1000 = 10000 ms, and minDistance is 0, so
                // distance never holds a fix back. Callbacks run on the main looper, so the
                // broadcast is sent from the UI thread.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL, 0, gpsListener, Looper.getMainLooper());
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL, 0, wifiListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without location permission the request throws SecurityException, which is only
            // logged here, so the caller gets neither fixes nor an error.
            CommonUtils.printLogToConsole("OriginalLocationService: 没有定位权限 " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(wifiListener);
        super.onDestroy();
    }
}
