/*
 * Bound service that asks the platform LocationManager for updates from the best enabled provider.
 * It rebroadcasts each Location through LocalBroadcastManager under a package-prefixed action and
 * extra. Clients bind, get the instance through LocalBinder, then call requestLocationUpdates.
 * Updates arrive on the main looper and stop when the service is destroyed.
 */
package com.ralsaria.tc.passenger.service;

import android.app.Service;
import android.content.Intent;
import android.location.Criteria;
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
 * 谷歌地图用的定位服务（绑定服务）。requestLocationUpdates 之后，用系统最合适的定位方式定位，
 * 每次得到位置都用本地广播发出。
 */
public class GoogleLocationService extends Service {
    private static final String PACKAGE_NAME = "com.ralsaria.tc.passenger.sanhe.service";
    private static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    /**
     * Receivers read the Location under this key, so it must match the string used on their side.
     */
    private static final String EXTRA_LOCATION = PACKAGE_NAME + ".location.google";
    // 定位间隔 10 秒
    private static final long UPDATE_INTERVAL = 10 * 1000;

    /**
     * One binder for every client; it hands out this service object directly, so clients must run
     * in the same process.
     */
    private final IBinder binder = new LocalBinder();
    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Intent intent = new Intent(ACTION_BROADCAST);
            intent.putExtra(EXTRA_LOCATION, location);
            // Each fix goes to every local receiver registered for ACTION_BROADCAST; nothing is
            // stored, so a receiver that registers late misses earlier fixes.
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
    };

    public class LocalBinder extends Binder {
        public GoogleLocationService getService() {
            return GoogleLocationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once here; requestLocationUpdates and onDestroy both rely on it being set.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 再次调用时替换之前的请求，不会重复
     */
    public void requestLocationUpdates() {
        // An empty Criteria with enabledOnly true picks any enabled provider, such as gps or
        // network; null means none is switched on.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            CommonUtils.printLogToConsole("GoogleLocationService: 没有可用的定位方式");
            return;
        }
        try {
            // Minimum time 10 s and minimum distance 0 m, so fixes may come every 10 s even when
            // the device is still; the main looper runs the listener on the UI thread.
            locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            CommonUtils.printLogToConsole("GoogleLocationService: 没有定位权限 " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops callbacks once the service is gone; it does nothing if no
        // request was ever made.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }
}
