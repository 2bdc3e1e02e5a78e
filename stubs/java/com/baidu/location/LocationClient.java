// Stand-in for the Baidu location SDK's LocationClient (a GPS device; not rebuilt): reports the location of a setting,
// read at each fix from the default SharedPreferences keys "standin_lat", "standin_lon" (number or text),
// "standin_city", "standin_addr", "standin_pois" (names of the places around, separated by ";"); defaults are a point
// in Hangzhou. Fixes reach the listeners on the main thread
// after start() (repeated every scan span when it is 1000 ms or more).
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String KEY_LAT = "standin_lat";
    public static final String KEY_LON = "standin_lon";
    public static final String KEY_CITY = "standin_city";
    public static final String KEY_ADDR = "standin_addr";
    public static final String KEY_POIS = "standin_pois";

    private static final double DEFAULT_LAT = 30.2741;
    private static final double DEFAULT_LON = 120.1551;
    private static final String DEFAULT_CITY = "杭州市";
    private static final String DEFAULT_ADDR = "浙江省杭州市西湖区";
    private static final String DEFAULT_POIS = "西湖文化广场;浙江大学玉泉校区;黄龙体育中心";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(fix);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(fix);
    }

    private void deliver() {
        BDLocation location = currentLocation();
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation currentLocation() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        BDLocation location = new BDLocation();
        location.setLatitude(readDouble(prefs, KEY_LAT, DEFAULT_LAT));
        location.setLongitude(readDouble(prefs, KEY_LON, DEFAULT_LON));
        // City and address are always filled here; the Baidu SDK fills them only when the options
        // request the address.
        location.setCity(readString(prefs, KEY_CITY, DEFAULT_CITY));
        location.setAddrStr(readString(prefs, KEY_ADDR, DEFAULT_ADDR));
        List<Poi> pois = new ArrayList<Poi>();
        for (String name : readString(prefs, KEY_POIS, DEFAULT_POIS).split(";")) {
            if (!name.trim().isEmpty()) {
                pois.add(new Poi(name.trim()));
            }
        }
        location.setPoiList(pois);
        // Fixed values here; the Baidu SDK reports each fix's measured accuracy radius and
        // direction.
        location.setRadius(10f);
        location.setDirection(0f);
        return location;
    }

    private static double readDouble(SharedPreferences prefs, String key, double fallback) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    private static String readString(SharedPreferences prefs, String key, String fallback) {
        Object value = prefs.getAll().get(key);
        return value == null ? fallback : value.toString();
    }
}
