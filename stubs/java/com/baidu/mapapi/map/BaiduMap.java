// Stand-in for the Baidu map (a renderer, not served on Maven Central); the Baidu branch is dead in this build.
package com.baidu.mapapi.map;

public class BaiduMap {

    public void setMyLocationData(MyLocationData data) {
    }
}
