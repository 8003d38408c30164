// Stand-in for AMap's driving route planning: the real one asks AMap's servers, which can't be
// reached, so this one computes a route from the two points alone.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 规则（驾车路线，只算一条）：
 * 先沿经线走到终点的纬度，再沿纬线走到终点，每一段（长度为 0 的略去）是一个 DriveStep，
 * 折线每隔不超过 STEP_POINT_GAP 米取一个插值点；距离为各段球面长度之和；
 * 用时按平均车速 AVERAGE_SPEED 计；打车费为起步价 START_FARE 元含 START_KM 公里，
 * 超出部分每公里 PRICE_PER_KM 元（按实际里程折算）。
 * 驾车模式、途经点、避让区域与避让道路不影响结果。结果码 1000，总在主线程回调，
 * 因此可在没有 Looper 的线程（如 Timer）上发起。
 */
public class RouteSearch {

    static final double STEP_POINT_GAP = 100;
    /** 米/秒，即 30 公里/小时。 */
    static final double AVERAGE_SPEED = 30 / 3.6;
    static final float START_FARE = 10;
    static final float START_KM = 3;
    static final float PRICE_PER_KM = 2;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the whole route synchronously in this call and defers only the callback, whereas AMap
     * sends the query to its servers and computes nothing locally.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        LatLonPoint corner = new LatLonPoint(to.getLatitude(), from.getLongitude());
        DrivePath path = new DrivePath();
        path.steps = new ArrayList<>();
        addStep(path, from, corner);
        addStep(path, corner, to);
        final DriveRouteResult result = new DriveRouteResult();
        result.paths = Collections.singletonList(path);
        float km = path.distance / 1000f;
        result.taxiCost = START_FARE + Math.max(0, km - START_KM) * PRICE_PER_KM;
        final OnRouteSearchListener l = listener;
        Place.post(new Runnable() {
            @Override
            public void run() {
                l.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static void addStep(DrivePath path, LatLonPoint a, LatLonPoint b) {
        double length = Place.distance(a, b);
        if (length == 0) {
            return;
        }
        int n = (int) Math.ceil(length / STEP_POINT_GAP);
        DriveStep step = new DriveStep();
        step.polyline = new ArrayList<>();
        for (int i = 0; i <= n; i++) {
            double t = (double) i / n;
            step.polyline.add(new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * t,
                    a.getLongitude() + (b.getLongitude() - a.getLongitude()) * t));
        }
        step.distance = (float) length;
        step.duration = (float) (length / AVERAGE_SPEED);
        path.steps.add(step);
        path.distance += step.distance;
        path.duration += step.duration;
    }
}
