// Stand-in for the Baidu map view (a renderer, not served on Maven Central); the Baidu branch is dead in this build.
package com.baidu.mapapi.map;

public class MapView {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
