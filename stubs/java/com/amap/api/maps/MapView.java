// Stand-in for AMap's 3D map view: the real one renders through native libraries that can't load on the JVM.
// It draws nothing; its AMap keeps the map's state and answers from it.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /** 地图创建后在主线程上报 onMapLoaded */
    public void onCreate(Bundle savedInstanceState) {
        getMap().create();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        getMap().destroy();
    }
}
