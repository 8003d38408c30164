package com.ralsaria.tc.passenger.lib;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

/**
 * Process-wide singleton that plans a driving route between two points and reports the taxi
 * cost, distance and time of the first path to one listener, on the main thread.
 */
public class RouteTask implements RouteSearch.OnRouteSearchListener {

    private static RouteTask mRouteTask;
    private RouteSearch mRouteSearch;
    private OnRouteCalculateListener mListener;
    private static final String TAG = "RouteTask";

    public interface OnRouteCalculateListener {
        /**
         * cost in 元, distance in km, duration in minutes.
         */
        void onRouteCalculate(float cost, float distance, int duration, DrivePath path);
    }

    private RouteTask(Context context) {
        mRouteSearch = new RouteSearch(context);
        mRouteSearch.setRouteSearchListener(this);
    }

    /**
     * Not synchronized, like LocationTask. Only the context from the first call is kept.
     */
    public static RouteTask getInstance(Context context) {
        if (mRouteTask == null)
            mRouteTask = new RouteTask(context);
        return mRouteTask;
    }

    /**
     * Replaces the listener; there is only one at a time.
     */
    public void setRouteCalculateListener(OnRouteCalculateListener listener) {
        mListener = listener;
    }

    /**
     * Clears the listener only if it is the one given, so a newer screen keeps receiving results.
     */
    public void removeRouteCalculateListener(OnRouteCalculateListener listener) {
        if (mListener == listener)
            mListener = null;
    }

    /**
     * Nothing to keep: search is always given both points.
     */
    public void setStartPoint(PositionEntity fromPoint) {
    }

    /**
     * Starts the drive route search; the result arrives in onDriveRouteSearched.
     */
    public void search(PositionEntity fromPoint, PositionEntity toPoint) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(fromPoint.latitue, fromPoint.longitude),
                new LatLonPoint(toPoint.latitue, toPoint.longitude));
        // 驾车模式 0，无途经点、避让区域和避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        mRouteSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Only code 1000 is reported, with the first path; the minutes are rounded up.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            Log.i(TAG, "驾车路线规划失败 resultCode:" + rCode);
            return;
        }
        DrivePath path = driveRouteResult.getPaths().get(0);
        if (mListener != null) {
            mListener.onRouteCalculate(driveRouteResult.getTaxiCost(), path.getDistance() / 1000f,
                    (int) Math.ceil(path.getDuration() / 60f), path);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
    }
}
