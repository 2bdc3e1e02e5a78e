/*
 * Starts a location client once the views are found and stops it at the first fix, which fills the
 * address line and the list. places and the adapter are filled in step: the location itself first,
 * then each nearby point. A tap at position n therefore returns places.get(n). The client is also
 * stopped in onDestroy for the case where no fix arrived.
 */
package cn.cyladex.lija.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyladex.com.lija.R;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the place of a repair: the current location and the places around it. The chosen place
 * goes back as the Parcelable "PoiInfo" with result code 101.
 */
public class ActivityAddrSelect extends BaseActionActivity {
    private LocationClient locationClient;
    private TextView txtAddr;
    private ArrayAdapter<String> adapter;
    /**
     * Runs parallel to the adapter's strings; both are cleared and refilled together.
     */
    private final List<PoiInfo> places = new ArrayList<>();

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_addr_select);
        setHeadCentertText(getString(R.string.addr_select));
    }

    @Override
    public void mfindViewById() {
        txtAddr = (TextView) findViewById(R.id.txt_addr);
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(101, new Intent().putExtra("PoiInfo", places.get(position)));
                finish();
            }
        });
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping first makes this a one-shot fix, so later fixes never rebuild the list.
                locationClient.stop();
                showPlaces(location);
            }
        });
        locationClient.start();
    }

    private void showPlaces(BDLocation location) {
        txtAddr.setText(location.getAddrStr());
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        places.clear();
        adapter.clear();
        // The current location is row 0; both its name and its address are the full address
        // string.
        places.add(place(location.getAddrStr(), location.getAddrStr(), location, latLng));
        adapter.add(location.getAddrStr());
        if (location.getPoiList() != null) {
            for (Poi poi : location.getPoiList()) {
                // A nearby point's address is the location's address with the point's name
                // appended. The point takes the location's city and coordinates, not its own.
                places.add(place(poi.getName(), location.getAddrStr() + poi.getName(), location, latLng));
                adapter.add(poi.getName());
            }
        }
    }

    private static PoiInfo place(String name, String address, BDLocation location, LatLng latLng) {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.address = address;
        info.city = location.getCity();
        info.location = latLng;
        return info;
    }

    @Override
    protected void onDestroy() {
        // This stop matters when the screen closes before any fix arrived; otherwise the client
        // would keep running.
        locationClient.stop();
        super.onDestroy();
    }
}
