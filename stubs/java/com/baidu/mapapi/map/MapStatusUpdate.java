// Stand-in for the Baidu map SDK (a renderer; not rebuilt): a change of the map status, made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** Whether it fits bounds to the view, which needs the view's size. */
    boolean needsSize() {
        return bounds != null;
    }

    MapStatus apply(MapStatus current, int width, int height) {
        if (bounds != null) {
            float zoom = current.zoom;
            if (width > 0 && height > 0) {
                double dx = Math.abs(Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude));
                double dy = Math.abs(Projection.worldY(bounds.northeast.latitude) - Projection.worldY(bounds.southwest.latitude));
                double zx = dx > 0 ? log2(width * 0.8 / (dx * Projection.TILE)) : MAX_ZOOM;
                double zy = dy > 0 ? log2(height * 0.8 / (dy * Projection.TILE)) : MAX_ZOOM;
                zoom = (float) Math.floor(Math.min(zx, zy));
            }
            return new MapStatus(bounds.getCenter(), clamp(zoom));
        }
        LatLng target = status.target != null ? status.target : current.target;
        float zoom = Float.isNaN(status.zoom) ? current.zoom : status.zoom;
        return new MapStatus(target, clamp(zoom));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
