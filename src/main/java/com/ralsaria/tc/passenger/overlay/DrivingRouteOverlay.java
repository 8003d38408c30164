/*
 * Draws a Google Maps driving route as one green polyline through the given points, with start and
 * end markers, and can frame it in the camera or remove it. addToMap joins the start, the points
 * list and the end. zoomToSpan reads that joined list, so it must follow addToMap. removeFromMap
 * takes off the markers and the last line drawn. The context and through-point arguments are
 * accepted but ignored.
 */
package com.ralsaria.tc.passenger.overlay;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralsaria.tc.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 谷歌驾车路线覆盖物：起点、路线上的点、终点连成一条线，并加起点、终点标记。调用方不给途经点。
 */
public class DrivingRouteOverlay {
    private GoogleMap mGoogleMap;
    /**
     * Stored as given, not copied; it must be non-null, because addToMap passes it to addAll.
     */
    private List<LatLng> mPoints;
    private LatLng mStartPoint;
    private LatLng mEndPoint;
    private List<LatLng> mLatLngs = new ArrayList<>();
    private List<Marker> mMarkers = new ArrayList<>();
    private Polyline mPolyline;

    public DrivingRouteOverlay(Context context, GoogleMap googleMap, List<LatLng> points, LatLng start, LatLng end,
                               List<LatLng> throughPointList) {
        mGoogleMap = googleMap;
        mPoints = points;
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
        mLatLngs.clear();
        mLatLngs.add(mStartPoint);
        // Inserted between the start and the end; for example, 50 route points give a 52-point
        // line.
        mLatLngs.addAll(mPoints);
        mLatLngs.add(mEndPoint);
        // Width 18 and the green RGB(0,166,90) are fixed; the Polyline is kept so removeFromMap
        // can delete it.
        mPolyline = mGoogleMap.addPolyline(new PolylineOptions().addAll(mLatLngs).width(18f)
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
        // Padding is 100 pixels. Google Maps needs the map view to be laid out already when a
        // bounds update with only a padding is applied.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    private void addMarker(LatLng position, int resId) {
        mMarkers.add(mGoogleMap.addMarker(new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromResource(resId))));
    }
}
