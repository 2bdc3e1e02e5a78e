/*
 * Shows a list of maintenance beans as markers on a Baidu map, each placed at the bean's latitude
 * and longitude. setData stores the list, adds the markers and zooms to fit them.
 * getOverlayOptions builds at most ten markers, and each one carries its list index in a bundle.
 * On a marker click, the marker is checked against the inherited overlay list, and its stored
 * index is turned into a screen point, which is only logged.
 */
package com.baidu.mapapi.overlayutil;

import android.graphics.Point;
import android.os.Bundle;

import cn.landerix.BeanMaintenace;
import cn.cyladex.com.lija.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.common.app.degexce.L;

import java.util.ArrayList;
import java.util.List;

public class LatlngOverlay extends OverlayManager {

    /**
     * 最多显示的marker数量
     */
    private static final int MAX_POI_SIZE = 10;

    private List<BeanMaintenace> mLatlngResult = null;

    public LatlngOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(List<BeanMaintenace> result) {
        this.mLatlngResult = result;
        addToMap();
        zoomToSpan();
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        // Before setData is called, this returns null instead of an empty list.
        if (mLatlngResult == null) {
            return null;
        }
        List<OverlayOptions> markerList = new ArrayList<OverlayOptions>();
        int markerSize = 0;
        // Null entries are skipped without counting toward the limit of ten, but i still advances.
        // So the bundle index matches the bean's position in the full list: with a null at 0, the
        // first marker gets index 1.
        for (int i = 0; i < mLatlngResult.size() && markerSize < MAX_POI_SIZE; i++) {
            BeanMaintenace lat = mLatlngResult.get(i);
            if (lat == null) {
                continue;
            } else {
                markerSize++;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gongren);
            LatLng latLng = getLatLng(i);
            MarkerOptions options = new MarkerOptions().icon(icon).extraInfo(bundle).position(latLng);
            markerList.add(options);
        }
        return markerList;
    }

    public List<BeanMaintenace> getPoiResult() {
        return mLatlngResult;
    }

    public boolean onPoiClick(int index) {
        Point point = getPoint(index);
        L.MyLog("百度屏幕坐标转换","x:y--->"+point.x+"："+point.y);
        // This always returns false, and onMarkerClick passes that result back to the map.
        return false;
    }

    public BeanMaintenace getItem(int index) {
        BeanMaintenace poi = mLatlngResult.get(index);
        return poi;
    }

    public LatLng getLatLng(int index){
        BeanMaintenace poi=mLatlngResult.get(index);
        LatLng latLng=new LatLng(poi.getLat(),poi.getLon());
        return latLng;
    }

    /**
     * 获取第index项在地图中展示的屏幕像素点坐标
     */
    public Point getPoint(int index){
        BeanMaintenace poi = getItem(index);
        LatLng latLng=new LatLng(poi.getLat(),poi.getLon());
        // The conversion uses the map's current projection, so the same bean gives a different
        // point after the map pans or zooms.
        Point point=  mBaiduMap.getProjection().toScreenLocation(latLng);
        return point;
    }

    /**
     * 根据id查找下标，找不到返回-1
     */
    public int queryPosition(String locId){
        int positon=-1;
        // The null check sits in the loop condition, so a list not yet set yields -1. If ids
        // repeat, the first match wins.
        for (int i=0;mLatlngResult!=null&&i<mLatlngResult.size();i++){
            BeanMaintenace maintenace=mLatlngResult.get(i);
            if (maintenace!=null&&maintenace.getId().equals(locId)){
                positon=i;
                break;
            }
        }
        return positon;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {

        L.MyLog("onMarkerClick","mOverlayList.contains(marker):"+mOverlayList.contains(marker));
        // Only markers this overlay added are handled; any other marker returns false.
        if (mOverlayList.contains(marker)) {
            if (marker.getExtraInfo() != null) {
                return onPoiClick(marker.getExtraInfo().getInt("index"));
            }
        }
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

}
