package com.ralsaria.tc.passenger.lib;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图相关的静态工具。
 */
public class Utils {

    /**
     * 临时加到地图上的标记，removeMarkers 时一并移除。
     */
    static final List<Marker> markers = new ArrayList<>();

    /**
     * 移除并清空登记的标记；没有标记时什么也不做。
     */
    public static void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
