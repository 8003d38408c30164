// Stand-in for AMap's POI search: the real one asks AMap's servers, which can't be reached,
// so this one searches the stand-in's place table (com.amap.api.services.core.Place).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则（调用方只查周边：关键字为空、总设 SearchBound 且按距离排序、只要第一页）：
 * 分类 ctgr 不参与匹配（地点表不分类）；city 非空时只留该城市的地点（见 Place.inCity）；
 * 只留圆内（距圆心不超过半径）的地点，由近到远排序，取前 pageSize 个；
 * 结果码 1000，总在主线程回调。
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String city;
        int pageSize = 20;

        /**
         * The keyword is ignored like ctgr; AMap filters results by it.
         */
        public Query(String query, String ctgr, String city) {
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Ignored: always the first page, unlike AMap, which returns the page asked for.
         */
        public void setPageNum(int pageNum) {
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radiusInMeters;

        /**
         * isDistanceSort is ignored and results are always nearest first; AMap sorts by distance
         * only when it is true.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        List<Place> found = new ArrayList<>();
        for (Place p : Place.ALL) {
            if (p.inCity(query.city) && Place.distance(bound.center, p.point) <= bound.radiusInMeters) {
                found.add(p);
            }
        }
        Place.sortByDistance(found, bound.center);
        final ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = 0; i < found.size() && i < query.pageSize; i++) {
            Place p = found.get(i);
            pois.add(new PoiItem(p.point, p.name, p.address, p.city, p.district));
        }
        final OnPoiSearchListener l = listener;
        Place.post(new Runnable() {
            @Override
            public void run() {
                l.onPoiSearched(new PoiResult(query, pois), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
