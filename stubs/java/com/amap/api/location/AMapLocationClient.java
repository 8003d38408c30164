// Stand-in for AMap's location client: the real location SDK isn't served on Maven Central. It hands on to
// Android's LocationManager (GPS provider, then network provider) and reports on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Unlike the AMap SDK, which reports GCJ-02 coordinates inside mainland China, this stub passes on
 * Android's WGS-84 fixes unchanged, so its positions can sit some hundred metres away from those
 * AMap itself would give.
 */
public class AMapLocationClient {
    private static final long TIMEOUT = 30 * 1000;// 这么久没有定位结果就报错

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private boolean gotFix;

    private final LocationListener fixes = location -> {
        if (!started) {
            return;
        }
        gotFix = true;
        report(new AMapLocation(location));
    };

    // 每个超时周期内没有结果时报一次错误码 13；单次定位报错后结束
    private final Runnable noFix = new Runnable() {
        @Override
        public void run() {
            if (!gotFix) {
                report(new AMapLocation(13)); // 定位失败，没有可用的定位结果
            }
            gotFix = false;
            if (started) {
                handler.postDelayed(this, TIMEOUT);
            }
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        Location last = null;
        try {
            List<String> all = locationManager.getAllProviders();
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (all.contains(provider)) {
                    locationManager.requestLocationUpdates(provider, option.getInterval(), 0, fixes, Looper.getMainLooper());
                    if (last == null) {
                        last = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) {
            stopLocation();
            handler.post(() -> {
                if (listener != null) {
                    listener.onLocationChanged(new AMapLocation(12)); // 缺少定位权限
                }
            });
            return;
        }
        // 先交出最近一次已知的位置
        if (last != null) {
            final Location fix = last;
            handler.post(() -> fixes.onLocationChanged(fix));
        }
        handler.postDelayed(noFix, TIMEOUT);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(fixes);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(AMapLocation location) {
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
