/*
 * Configures and starts the client in the constructor, so creating an instance starts locating at
 * once. The client is reachable only through the listener, which is the only place it can be
 * stopped.
 */
package cn.cyladex.lija.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Starts the location client in the map's coordinates (bd09ll), a fix every second, and hands each
 * fix with the client to the listener, which stops it when done.
 */
public class BaiduLocation {

    public interface WHbdLocaionListener {
        void bdLocaionListener(LocationClient mLocationClient, BDLocation location);
    }

    private final LocationClient mLocationClient;

    public BaiduLocation(Context context, final WHbdLocaionListener listener) {
        // The application context keeps the client from holding on to a short-lived activity.
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Sets 1000 ms between fixes; fixes keep coming until the listener stops the client.
        option.setScanSpan(1000);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                listener.bdLocaionListener(mLocationClient, location);
            }
        });
        mLocationClient.start();
    }
}
