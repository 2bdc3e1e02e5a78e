/*
 * Shows one user's stored coordinates on a Baidu map. The map SDK is initialised first, the user
 * id is read from the intent, and app/sel_user is posted. When the reply carries both latitude and
 * longitude, the camera animates to that point and a worker icon marker is placed there. The
 * MapView is kept in step with the activity by forwarding pause, resume and destroy to it.
 */
package cn.cyladex.lija.repair;

import android.content.Intent;

import cn.landerix.BeanUser;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.net.LijiaGenericsCallback;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.net.beanbase.DataBean;
import com.net.okhttp.OkHttpUtils;

public class ActivityFixLocation extends BaseActionActivity {

    private MapView mMapview;
    BaiduMap mBaiduMap;

    @Override
    public void initContentViewBefore() {
        super.initContentViewBefore();
        // The Baidu SDK has to be initialised before a MapView is created from the layout.
        SDKInitializer.initialize(getApplicationContext());
    }

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_map);
    }

    /**
     * Stays empty when there is no intent. If the extra is missing, getStringExtra gives null, and
     * userId + "" then posts the text null.
     */
    private String userId = "";

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
        }
    }

    @Override
    public void mfindViewById() {
        // The id must be read before refreshMaintenance posts it.
        initIntent();
        txtCenter.setText("师傅位置");
        mMapview = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapview.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        refreshMaintenance();
    }

    private void refreshMaintenance() {
        OkHttpUtils.post().setPath("app/sel_user")
                .addParams("uid", userId + "")
                .build()
                .execute(new LijiaGenericsCallback<DataBean<BeanUser>>() {
                    @Override
                    public void onResponse(DataBean<BeanUser> response, int id) {
                        super.onResponse(response, id);
                        if (response != null && response.getData() != null) {
                            BeanUser user = response.getData();
                            // The map is only moved and marked when both coordinates are present;
                            // otherwise it stays at its default view.
                            if (user.getLat() != null && user.getLon() != null) {
                                // LatLng takes latitude first, then longitude.
                                LatLng point =  new LatLng(user.getLat(), user.getLon());
                                moveLocation(point);
                                setMarker(point);
                            }
                        }
                    }
                });
    }

    private void setMarker(LatLng point) {
        // Each successful response adds another marker; earlier markers are not cleared.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gongren);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
    }

    private void moveLocation(LatLng ll) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centres on the point at a fixed zoom of 18, animating the change rather than jumping.
        builder.target(ll).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    protected void onPause() {
        // The MapView must receive the host activity's lifecycle calls to pause, resume and
        // release its rendering.
        mMapview.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapview.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the map; mMapview must not be used after this.
        mMapview.onDestroy();
        super.onDestroy();
    }
}
