// Stand-in for AMap's camera update factory (the map SDK's renderer can't load on the JVM).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(latLng, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    /** 让范围（四周留 padding 像素）正好装进地图视图：墨卡托投影，级别 z 时世界宽 256*2^z 像素 */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            double west = bounds.southwest.longitude, east = bounds.northeast.longitude;
            if (east < west) {
                east += 360;
            }
            double south = mercatorY(bounds.southwest.latitude), north = mercatorY(bounds.northeast.latitude);
            double scale = Math.min(Math.max(w - 2 * padding, 1) / Math.max((east - west) / 360, 1e-9),
                    Math.max(h - 2 * padding, 1) / Math.max(north - south, 1e-9));
            float zoom = (float) (Math.log(scale / 256) / Math.log(2));
            double lat = Math.toDegrees(2 * Math.atan(Math.exp((south + north) * Math.PI)) - Math.PI / 2);
            return new CameraPosition(new LatLng(lat, (west + east) / 2), zoom, c.tilt, c.bearing);
        });
    }

    // 纬度在墨卡托投影中的位置，以世界高度为单位
    private static double mercatorY(double latitude) {
        double r = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + r / 2)) / (2 * Math.PI);
    }
}
