package com.ralsaria.tc.passenger.lib;

/**
 * 地图相关的静态工具。
 */
public class Utils {

    /**
     * 移除登记的临时标记。没有代码登记标记，所以无事可做。
     */
    public static void removeMarkers() {
    }
}
