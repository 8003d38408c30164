/*
 * Draws one AMap driving path as a single green polyline with start and end markers, and can frame
 * it in the camera or remove it. addToMap builds the point list from the start, each step's points
 * and the end. zoomToSpan reads that same list, so it must follow addToMap. removeFromMap takes
 * off the markers and the line. The context and through-point arguments are accepted but not
 * stored.
 */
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
 * 高德驾车路线覆盖物：起点、各路段折线、终点连成一条线，并加起点、终点标记。调用方不给途经点。
 */
public class AMapDrivingRouteOverlay {
    private AMap mAMap;
    private DrivePath mDrivePath;
    private LatLng mStartPoint;
    private LatLng mEndPoint;
    /**
     * Filled by addToMap and read again by zoomToSpan, which is why it is a field.
     */
    private List<LatLng> mLatLngs = new ArrayList<>();
    /**
     * Every marker added to the map, kept so removeFromMap can take each one off.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    private Polyline mPolyline;

    public AMapDrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLng start, LatLng end,
                                   List<LatLonPoint> throughPointList) {
        mAMap = amap;
        mDrivePath = path;
        mStartPoint = start;
        mEndPoint = end;
    }

    /**
     * 调用方总是关闭节点标记（false）
     */
    public void setNodeIconVisibility(boolean visible) {
    }

    /**
     * 调用方总是用路况色（true）；没有路况数据，按畅通的绿色画
     */
    public void setIsColorfulline(boolean iscolorful) {
    }

    public void addToMap() {
        // Clearing first makes each call rebuild the point list rather than append to it.
        mLatLngs.clear();
        mLatLngs.add(mStartPoint);
        // Steps are walked in order and their points appended one after another; for example, two
        // steps of 3 and 4 points plus the start and end give a 9-point line.
        for (DriveStep step : mDrivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                mLatLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        mLatLngs.add(mEndPoint);
        // Width 18 and the green RGB(0,166,90) are fixed; the returned Polyline is kept so
        // removeFromMap can delete it.
        mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(mLatLngs).width(18f)
                .color(Color.rgb(0, 166, 90)));
        addMarker(mStartPoint, R.mipmap.icon_u_location);
        addMarker(mEndPoint, R.mipmap.amap_end);
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        // The null check lets removeFromMap run before addToMap, or twice in a row, without
        // failing.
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
        for (LatLng latLng : mLatLngs) {
            builder.include(latLng);
        }
        // 100 is the padding in pixels around the bounds, so the end points sit inside the screen
        // edge.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    private void addMarker(LatLng position, int resId) {
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromResource(resId))));
    }
}
