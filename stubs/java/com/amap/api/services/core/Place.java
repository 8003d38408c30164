// Part of the AMap search SDK stand-in (AMap's servers can't be reached): the small place table that
// the stand-in searches in place of AMap's data, plus the distance helpers (nearest place, sort by
// distance) and the main-thread post.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 一个已知地点。坐标为近似的高德（GCJ-02）坐标。
 */
public class Place {
    // 名称,地址,纬度,经度,省,市,区,citycode
    private static final String[] TABLE = {
            "栈桥,太平路12号,36.0626,120.3199,山东省,青岛市,市南区,0532",
            "青岛站,泰安路2号,36.0648,120.3127,山东省,青岛市,市南区,0532",
            "中山路商业街,中山路,36.0683,120.3188,山东省,青岛市,市南区,0532",
            "中国海洋大学鱼山校区,鱼山路5号,36.0640,120.3365,山东省,青岛市,市南区,0532",
            "第一海水浴场,南海路,36.0545,120.3405,山东省,青岛市,市南区,0532",
            "八大关,山海关路,36.0520,120.3530,山东省,青岛市,市南区,0532",
            "青岛市政府,香港中路11号,36.0666,120.3829,山东省,青岛市,市南区,0532",
            "五四广场,东海西路,36.0620,120.3845,山东省,青岛市,市南区,0532",
            "家乐福香港中路店,香港中路21号,36.0650,120.3900,山东省,青岛市,市南区,0532",
            "奥帆中心,燕儿岛路1号,36.0553,120.3927,山东省,青岛市,市南区,0532",
            "海信广场,澳门路117号,36.0590,120.4040,山东省,青岛市,市南区,0532",
            "青岛啤酒博物馆,登州路56号,36.0834,120.3508,山东省,青岛市,市北区,0532",
            "台东步行街,台东三路,36.0878,120.3550,山东省,青岛市,市北区,0532",
            "青岛长途汽车站,温州路1号,36.0990,120.3720,山东省,青岛市,市北区,0532",
            "石老人海水浴场,香港东路,36.0990,120.4690,山东省,青岛市,崂山区,0532",
            "崂山风景区,崂山路,36.1380,120.6190,山东省,青岛市,崂山区,0532",
            "青岛北站,静乐路1号,36.1710,120.3740,山东省,青岛市,李沧区,0532",
            "城阳世纪公园,正阳路,36.3070,120.3960,山东省,青岛市,城阳区,0532",
            "金沙滩,嘉陵江路,35.9680,120.2500,山东省,青岛市,黄岛区,0532",
            "青岛胶东国际机场,空港大道,36.3620,120.0880,山东省,青岛市,胶州市,0532",
            "济南站,车站街19号,36.6707,116.9909,山东省,济南市,槐荫区,0531",
            "济南西站,齐州路,36.6660,116.8900,山东省,济南市,槐荫区,0531",
            "趵突泉,趵突泉南路1号,36.6617,117.0143,山东省,济南市,历下区,0531",
            "泉城广场,泺源大街,36.6610,117.0210,山东省,济南市,历下区,0531",
            "大明湖,大明湖路271号,36.6752,117.0249,山东省,济南市,历下区,0531",
            "千佛山,经十一路18号,36.6400,117.0330,山东省,济南市,历下区,0531",
    };

    public static final List<Place> ALL = new ArrayList<>();

    static {
        for (String row : TABLE) {
            ALL.add(new Place(row.split(",")));
        }
    }

    public final String name, address, province, city, district, citycode;
    public final LatLonPoint point;

    private Place(String[] f) {
        name = f[0];
        address = f[1];
        point = new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
        province = f[4];
        city = f[5];
        district = f[6];
        citycode = f[7];
    }

    /**
     * 城市可写为城市名（带不带“市”均可）或 citycode；为空时不限城市。
     */
    public boolean inCity(String query) {
        return query == null || query.isEmpty() || city.startsWith(query) || query.equals(citycode);
    }

    /**
     * 两点间的球面距离（haversine），单位米。
     */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * 离 from 最近的地点（等距时取表中靠前的）。
     */
    public static Place nearest(LatLonPoint from) {
        Place nearest = null;
        for (Place p : ALL) {
            if (nearest == null || distance(from, p.point) < distance(from, nearest.point)) {
                nearest = p;
            }
        }
        return nearest;
    }

    /**
     * 按离 from 由近到远排序（稳定排序，等距时保持表中顺序）。
     */
    public static void sortByDistance(List<Place> places, final LatLonPoint from) {
        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(from, a.point), distance(from, b.point));
            }
        });
    }

    /**
     * 像 SDK 的异步接口一样，结果总是投递到主线程回调；调用线程无需 Looper。
     */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
