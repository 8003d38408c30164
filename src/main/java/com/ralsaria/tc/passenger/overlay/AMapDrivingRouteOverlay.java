package com.ralsaria.tc.passenger.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.ralsaria.tc.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德驾车路线覆盖物：起点、各路段折线、终点连成一条线，并加起点、终点标记。
 */
public class AMapDrivingRouteOverlay {
    private AMap mAMap;
    private DrivePath mDrivePath;
    private LatLng mStartPoint;
    private LatLng mEndPoint;
    private List<LatLonPoint> mThroughPoints;
    private boolean nodeIconVisible = true;
    private boolean isColorfulline = true;
    private List<LatLng> mLatLngs = new ArrayList<>();
    private List<Marker> mMarkers = new ArrayList<>();
    private Polyline mPolyline;

    public AMapDrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLng start, LatLng end,
                                   List<LatLonPoint> throughPointList) {
        mAMap = amap;
        mDrivePath = path;
        mStartPoint = start;
        mEndPoint = end;
        mThroughPoints = throughPointList;
    }

    /**
     * 是否在每个路段的起点显示节点标记
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /**
     * true 时用路况色（没有路况数据，按畅通的绿色画），否则用蓝色
     */
    public void setIsColorfulline(boolean iscolorful) {
        isColorfulline = iscolorful;
    }

    public void addToMap() {
        mLatLngs.clear();
        mLatLngs.add(mStartPoint);
        for (DriveStep step : mDrivePath.getSteps()) {
            List<LatLonPoint> polyline = step.getPolyline();
            if (nodeIconVisible && !polyline.isEmpty()) {
                addMarker(toLatLng(polyline.get(0)), 0);
            }
            for (LatLonPoint point : polyline) {
                mLatLngs.add(toLatLng(point));
            }
        }
        mLatLngs.add(mEndPoint);
        mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(mLatLngs).width(18f)
                .color(isColorfulline ? Color.rgb(0, 166, 90) : Color.rgb(83, 125, 244)));
        if (mThroughPoints != null) {
            for (LatLonPoint point : mThroughPoints) {
                addMarker(toLatLng(point), 0);
            }
        }
        addMarker(mStartPoint, R.mipmap.icon_u_location);
        addMarker(mEndPoint, R.mipmap.amap_end);
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    /**
     * 移动镜头，使整条路线显示在地图里
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(mStartPoint).include(mEndPoint);
        for (LatLng latLng : mLatLngs) {
            builder.include(latLng);
        }
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    // resId 为 0 时用默认标记
    private void addMarker(LatLng position, int resId) {
        MarkerOptions options = new MarkerOptions().position(position);
        if (resId != 0) {
            options.icon(BitmapDescriptorFactory.fromResource(resId));
        }
        mMarkers.add(mAMap.addMarker(options));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
