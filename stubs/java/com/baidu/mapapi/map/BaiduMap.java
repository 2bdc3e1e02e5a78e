// Stand-in for the Baidu map SDK (a renderer; not rebuilt): keeps the overlays, markers, status, info window,
// my-location layer and marker click listener it is given; its MapView draws them and hands on marker taps.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    /** The last update, when it fits bounds to a view that had no size yet. */
    private MapStatusUpdate pendingUntilSized;
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        // Every overlay is kept, but MapView draws only markers; the Baidu SDK also renders
        // polylines and other overlays.
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        changed();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlay.map = null;
        overlays.remove(overlay);
        changed();
    }

    /** Copy of the overlays now on the map, in the order they were added. */
    public final List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    /** Removes every overlay and the info window. */
    public final void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        infoWindow = null;
        changed();
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        pendingUntilSized = update.needsSize() && (viewWidth() <= 0 || viewHeight() <= 0) ? update : null;
        status = update.apply(status, viewWidth(), viewHeight());
        changed();
    }

    /** The view has its size: a bounds update given before it takes effect now. */
    void sized() {
        if (pendingUntilSized != null && viewWidth() > 0 && viewHeight() > 0) {
            setMapStatus(pendingUntilSized);
        }
    }

    /** No animation here: the status is set at once. */
    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public final Projection getProjection() {
        return new Projection(this);
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on the marker, from MapView; returns the listener's answer. */
    boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public final void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        changed();
    }

    public final InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        changed();
    }

    public final MyLocationData getLocationData() {
        return myLocationData;
    }

    /** The position is drawn one way here, whatever the configuration. */
    public final void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    int viewWidth() {
        return view == null ? 0 : view.getWidth();
    }

    int viewHeight() {
        return view == null ? 0 : view.getHeight();
    }

    private void changed() {
        if (view != null) {
            view.mapChanged();
        }
    }
}
