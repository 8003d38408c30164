// Stand-in for AMap's search SDK POI type: the real SDK needs AMap's servers, which can't be reached.
package com.amap.api.services.core;

/**
 * 一个兴趣点：title 为名称，snippet 为地址，adName 为区名。
 */
public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private final String cityName;
    private final String adName;

    public PoiItem(LatLonPoint latLonPoint, String title, String snippet, String cityName, String adName) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.adName = adName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }
}
