// Stand-in for AMap's 3D map controller: the real one drives a native renderer that can't load on the JVM.
// It keeps the camera and overlays, and reports map load, camera moves and my-location fixes.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private float maxZoom = 20;
    private AMapLocationClient locationClient;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    // 相机移动结束时上报一次当前位置；新的移动会取代尚未上报的移动
    private final Runnable cameraChanged = new Runnable() {
        @Override
        public void run() {
            if (cameraChangeListener != null) {
                // Each move brings one onCameraChange and one onCameraChangeFinish, both with the
                // final position, whereas the SDK calls onCameraChange many times while the camera
                // is still moving.
                cameraChangeListener.onCameraChange(camera);
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    void create() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        setMyLocationEnabled(false);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /** 没有触屏，不会点击 */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        int w = mapView.getWidth(), h = mapView.getHeight();
        if (w <= 0 || h <= 0) { // 尚未布局时按屏幕大小计算
            DisplayMetrics dm = mapView.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        CameraPosition p = update.apply(camera, w, h);
        camera = new CameraPosition(p.target, Math.max(3, Math.min(maxZoom, p.zoom)), p.tilt, p.bearing);
        handler.removeCallbacks(cameraChanged);
        handler.post(cameraChanged);
    }

    /** 不做动画：直接到达目标，与 moveCamera 相同 */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** 地图上当前的标记 */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** 地图上当前的折线（替身用于查看状态） */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** 不绘制：路况和定位点样式没有效果 */
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    /** 定位层：打开后连续定位，每个定位结果交给 OnMyLocationChangeListener */
    public void setMyLocationEnabled(boolean enabled) {
        // Positions come through the location client stub, so they are the unshifted Android
        // fixes, not AMap's own coordinates.
        if (enabled && locationClient == null) {
            locationClient = new AMapLocationClient(mapView.getContext());
            locationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(false));
            locationClient.setLocationListener(location -> {
                if (location.getErrorCode() == 0 && myLocationChangeListener != null) {
                    myLocationChangeListener.onMyLocationChange(location);
                }
            });
            locationClient.startLocation();
        } else if (!enabled && locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
