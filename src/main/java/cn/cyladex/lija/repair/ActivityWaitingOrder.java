/*
 * Waits for a repair order to be accepted. It shows the user's location and nearby repair workers
 * on a Baidu map, with a pulsing wave, while a WebSocket session started with 8087 runs. After the
 * socket reports a successful login, the order is posted. A message with ID "SERVER" and TYPE "2"
 * names the accepting worker; that marker is filled from the message, and an info card for it
 * appears when the wave's curve animation ends. Tapping a marker runs the same animation and card.
 * The socket is disconnected on acceptance or when the screen is destroyed.
 */
package cn.cyladex.lija.repair;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.landerix.BeanMaintenace;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.location.BaiduLocation;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.cyladex.lija.myui.WaveView;
import cn.cyladex.lija.socket.OnWebSocketListener;
import cn.cyladex.lija.socket.WebSocketConnectManager;
import cn.net.LijiaGenericsCallback;
import cn.renmeto.ToastUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.LatlngOverlay;
import com.bumptech.glide.Glide;
import com.common.app.MyApplication;
import com.common.app.StaticMethod;
import com.common.app.degexce.L;
import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;

import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWaitingOrder extends BaseActionActivity implements OnWebSocketListener {
    // MapView
    private MapView mMapview;
    // 百度地图API
    BaiduMap mBaiduMap;
    LatlngOverlay latlngOverlay;
    InfoWindow mInfoWindow;
    private WaveView mWaveView;
    private View viewWave;
    private TextView txtOrder;
    private View viewOrderRemark;
    /**
     * If the intent lacks the extra, orderId becomes null, and the + "" in both requests sends it
     * as the text "null".
     */
    private String orderId = "";

    @Override
    public void initContentViewBefore() {
        // The Baidu SDK must be initialised before a MapView is created, so this runs in the
        // pre-layout hook rather than in mfindViewById.
        super.initContentViewBefore();
        // baidumap SDK初始化
        SDKInitializer.initialize(getApplicationContext());
    }

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_waitingorder);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
        }
    }

    @Override
    public void mfindViewById() {
        // Must run first, because refreshMaintenance and sendOrder, which fires after the socket
        // login, both send orderId.
        initIntent();
        txtCenter.setText("等待接单");
        // WebSocket init
        WebSocketConnectManager.getInstance().initAndStart(this, 8087);

        mMapview = (MapView) findViewById(R.id.bmapView);
        viewWave = findViewById(R.id.layout_wave);
        mWaveView = (WaveView) viewWave.findViewById(R.id.wave_view);
        txtOrder = (TextView) findViewById(R.id.txt_order);
        viewOrderRemark = findViewById(R.id.layout_info);
        mBaiduMap = mMapview.getMap();
        mBaiduMap.setMyLocationEnabled(true);

        mWaveView.setStyle(Paint.Style.STROKE);
        mWaveView.setColor(ContextCompat.getColor(this, android.R.color.holo_blue_bright));
        mWaveView.setInterpolator(new AccelerateInterpolator(1.2f));
        // The wave keeps running until showBaiduInfo stops it when a worker's card is shown.
        mWaveView.start();
        // Builds the overlay before refreshMaintenance, whose addMarkers writes into
        // latlngOverlay.
        initMarker();
        locationCur();
        // 附近的维修员
        refreshMaintenance();
        txtOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 订单详情
                Intent to = new Intent(ActivityWaitingOrder.this, Activity_repair_detail.class);
                to.putExtra("KEY_id", orderId);
                startActivity(to);
                back();
            }
        });
    }

    // 刷新维修员
    private void refreshMaintenance() {
        // Posts uid and oid. A response with data replaces all markers with the returned workers;
        // a null response leaves the map unchanged.
        OkHttpUtils.post().setPath("app/userlonlat").addParams("uid", MyApplication.getUid() + "")
                .addParams("oid", orderId + "").build()
                .execute(new LijiaGenericsCallback<ListBean<BeanMaintenace>>() {
                    @Override
                    public void onResponse(ListBean<BeanMaintenace> response, int id) {
                        super.onResponse(response, id);
                        if (response != null && response.getData() != null) {
                            addMarkers(response.getData());
                        }
                    }

                });
    }

    // 发送订单
    private void sendOrder() {
        // Fire-and-forget: the callback is the generic one, with no response handling here.
        OkHttpUtils.post().setPath("abc/index").addParams("uid", MyApplication.getUid() + "")
                .addParams("oid", orderId + "").build()
                .execute(new LijiaGenericsCallback());
    }

    private void initMarker() {
        // Clicking marker i animates a curve from the wave to that marker's screen point.
        // WaveListener then shows the worker's card when the animation ends.
        latlngOverlay = new LatlngOverlay(mBaiduMap) {
            @Override
            public boolean onPoiClick(int i) {
                Point p = getPoint(i);
                mWaveView.startBeizerAnimation(p, new WaveListener(getItem(i)));
                return super.onPoiClick(i);
            }
        };
        mBaiduMap.setOnMarkerClickListener(latlngOverlay);

    }

    private void showBaiduInfo(BeanMaintenace beanMaintenace) {
        // Switches from waiting to found: stops the wave, hides its layer, and reveals the order
        // remark and the order-details button.
        mWaveView.stopImmediately();
        viewWave.setVisibility(View.GONE);
        viewOrderRemark.setVisibility(View.VISIBLE);
        txtOrder.setVisibility(View.VISIBLE);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_bdmap_overlay, null);
        ImageView mImg = (ImageView) view.findViewById(R.id.img);
        TextView mTxtName = (TextView) view.findViewById(R.id.txt_name);
        RatingBar mRatingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        TextView mTxtCall = (TextView) view.findViewById(R.id.txt_call);

        TextView mTxtWorkerNo = (TextView) view.findViewById(R.id.txt_worker_no);
        TextView mTxtServerType = (TextView) view.findViewById(R.id.txt_server_type);

        mTxtName.setText("" + beanMaintenace.getRealname());
        mTxtCall.setText("" + beanMaintenace.getPhone());
        mRatingbar.setProgress(beanMaintenace.getStar());
        mTxtWorkerNo.setText(beanMaintenace.getNumber());
        mTxtServerType.setText(beanMaintenace.getCount() + "单");
        // Skips the image load when the server sends no picture or the literal string "null".
        if (!TextUtils.isEmpty(beanMaintenace.getPic()) && !beanMaintenace.getPic().equals("null")) {
            Glide.with(this).load(beanMaintenace.getPic()).into(mImg);
        }

        // Copies the phone into a final local so the click listener can capture it.
        final String phoneNum = beanMaintenace.getPhone();
        mTxtCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callPhone(phoneNum);
            }
        });

        // Moves the card's anchor from the marker by about half the card's width and its full
        // height, minus padding. Example: if dip2px gives 532, 224 and 32, a marker at screen
        // (100, 400) anchors the window at (334, 592). That point is converted back to a LatLng,
        // since InfoWindow takes map coordinates.
        LatLng ll = new LatLng(beanMaintenace.getLat(), beanMaintenace.getLon());
        int width = StaticMethod.dip2px(this, 266);
        int height = StaticMethod.dip2px(this, 112);
        int pading = StaticMethod.dip2px(this, 16);
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        p.x = p.x + width / 2 - pading;
        p.y = p.y + height - pading;
        L.MyLog("InfoWindow:", "width:" + width + ":height:" + height);
        LatLng llinfo = mBaiduMap.getProjection().fromScreenLocation(p);
        mInfoWindow = new InfoWindow(view, llinfo, 0);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Counts location callbacks over the activity's life; it is never reset.
     */
    int locationCount = 0;

    private void locationCur() {
        new BaiduLocation(this, new BaiduLocation.WHbdLocaionListener() {

            @Override
            public void bdLocaionListener(LocationClient mLocationClient, BDLocation location) {
                locationCount++;
                // Past five callbacks, the sixth and later toast a failure and stop the client. A
                // non-null fix in the same callback is still applied below.
                if (locationCount > 5) {
                    ToastUtil.show("定位失败");
                    mLocationClient.stop();
                }
                // The first non-null fix sets the location layer with the default mode and icon,
                // centres the map and stops the client, so the map is centred only once.
                if (location != null) {
                    MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(location.getDirection()).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // 设置定位数据
                    mBaiduMap.setMyLocationData(locData);
                    // 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
                    MyLocationConfiguration.LocationMode mCurrentMode = null;
                    BitmapDescriptor mCurrentMarker = null;
                    MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
                    mBaiduMap.setMyLocationConfiguration(config);
                    moveLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                    mLocationClient.stop();
                }
            }
        });
    }

    private void moveLocation(LatLng ll) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 is close street level, so the user and nearby markers fill the screen.
        builder.target(ll).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    protected void onPause() {
        // The MapView must receive the activity's lifecycle calls; onDestroy also closes the
        // socket so it does not outlive the screen.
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
        mMapview.onDestroy();
        super.onDestroy();
        WebSocketConnectManager.getInstance().disconnect();
    }

    private void callPhone(final String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            // Opens the dialer only after CALL_PHONE is granted. ACTION_DIAL fills in the number
            // without placing the call, and an empty number does nothing.
            HiPermission.create(this).checkSinglePermission(Manifest.permission.CALL_PHONE, new PermissionCallback() {
                private static final long serialVersionUID = -3894098767593611577L;

                @Override
                public void onClose() {
                    L.MyLog(TAG, "HiPermission:onClose");
                }

                @Override
                public void onFinish() {
                    L.MyLog(TAG, "HiPermission:onFinish");
                }

                @Override
                public void onDeny(String permission, int position) {
                    L.MyLog(TAG, "HiPermission:onDeny");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    L.MyLog(TAG, "HiPermission:onGuarantee");
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phoneNum);
                    intent.setData(data);
                    startActivity(intent);
                }
            });
        }
    }

    // 维修员标注
    public void addMarkers(List<BeanMaintenace> listDatas) {
        // Clears everything on the map, including any shown info window, before handing the new
        // list to the overlay.
        mBaiduMap.clear();
        latlngOverlay.setData(listDatas);
    }


    @Override
    public void onWebSocketConnect(boolean isLogin) {
    }

    @Override
    public void onWebSocketLogin(boolean success) {
        L.MyLog(TAG, "onWebSocketLogin:" + success);
        // Sends the order only after a successful login; a failed login sends nothing.
        if (success) {
            sendOrder();
        }
    }

    @Override
    public void onWebSocketMsg(String msg) {
        parserReciverMsg(msg);
    }

    private void parserReciverMsg(String message) {
        L.MyLog(TAG, "" + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            String id = jsonObject.getString("ID");
            String type = jsonObject.getString("TYPE");
            // Other messages are ignored. A missing key throws JSONException, which is printed and
            // stops processing at that point.
            if (id.equals("SERVER") && type.equals("2")) {
                // Disconnects before reading the message, so no further messages arrive even if
                // parsing fails partway.
                WebSocketConnectManager.getInstance().disconnect();
                JSONObject msg = jsonObject.getJSONObject("MSG");
                String mid = msg.getString("id");
                int position = latlngOverlay.queryPosition(mid);
                moveLocation(latlngOverlay.getLatLng(position));
                Point p = latlngOverlay.getPoint(position);
                BeanMaintenace item = latlngOverlay.getItem(position);
                // Overwrites the overlay's own item so the card shows the accepting worker's
                // details. A missing key leaves the fields set before it changed.
                item.setPhone(msg.getString("phone"));
                item.setCount(msg.getInt("count"));
                item.setNumber(msg.getString("number"));
                item.setStar(msg.getInt("star"));
                item.setPic(msg.getString("pic"));
                item.setRealname(msg.getString("realname"));
                txtCenter.setText("已接单");
                // The card appears through WaveListener.onAnimationEnd, not right away.
                mWaveView.startBeizerAnimation(p, new WaveListener(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWebSocketClose() {
    }

    /**
     * Carries the worker to show. Only the end of the animation opens the card; a cancelled
     * animation shows nothing.
     */
    public class WaveListener implements Animator.AnimatorListener {
        private BeanMaintenace beanMaintenace;

        public WaveListener(BeanMaintenace beanMaintenace) {
            this.beanMaintenace = beanMaintenace;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            L.MyLog("WaveView:", "onAnimationStart");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            L.MyLog("WaveView:", "onAnimationEnd");
            showBaiduInfo(beanMaintenace);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            L.MyLog("WaveView:", "onAnimationCancel");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            L.MyLog("WaveView:", "onAnimationRepeat");
        }
    }
}
