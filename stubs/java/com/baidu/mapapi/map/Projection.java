// Stand-in for the Baidu map SDK (a renderer; not rebuilt): converts between coordinates and view pixels with a
// Web Mercator projection around the map status (target at the view centre, 256 << zoom pixels for the world).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    static final double TILE = 256;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** 0..1 across the world. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double lat = Math.max(-85.05, Math.min(85.05, latitude));
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private double scale() {
        return TILE * Math.pow(2, map.getMapStatus().zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus st = map.getMapStatus();
        double k = scale();
        double x = map.viewWidth() / 2.0 + (worldX(latLng.longitude) - worldX(st.target.longitude)) * k;
        double y = map.viewHeight() / 2.0 + (worldY(latLng.latitude) - worldY(st.target.latitude)) * k;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus st = map.getMapStatus();
        double k = scale();
        double wx = worldX(st.target.longitude) + (point.x - map.viewWidth() / 2.0) / k;
        double wy = worldY(st.target.latitude) + (point.y - map.viewHeight() / 2.0) / k;
        double longitude = wx * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(latitude, longitude);
    }
}
