/*
 * Shows and controls one bound device over a websocket. A device list is fetched over HTTP, and
 * the chosen device's hex id is kept in shared preferences under "DEV_bind_idhex". The singleton
 * WebSocketConnectManager is then started for that device. Incoming socket messages go through
 * parserReciverMsg, which updates the power icon, the current and set temperature, the e-heating
 * toggle and the fault banner. User actions go back as short "key:value" strings such as "temp:30"
 * or "switch:1". The socket is dropped when the fragment is paused, hidden or destroyed, and
 * reconnected on resume or when shown again.
 */
package cn.velraria;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.landerix.BeanDevice;
import cn.landerix.ParserJson.ParserDevice;
import cn.pelvidex.ProgressCircle;
import cn.velmenix.MySeekBar;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterString;
import cn.cyladex.lija.dialog.PopWindow_List;
import cn.cyladex.lija.model.M_Dev_Err;
import cn.cyladex.lija.socket.BroadcastReceiverDev;
import cn.cyladex.lija.socket.OnWebSocketListener;
import cn.cyladex.lija.socket.WebSocketConnectManager;
import cn.net.LijiaGenericsCallback;

import com.common.app.BaseScrollFragment;
import com.common.app.MyApplication;
import com.common.app.SharePreferenceUtil;
import com.common.app.StaticMethod;
import com.common.app.degexce.L;
import com.common.datadb.DBDeviceErrManager;
import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的设备
 */
public class F_my_device extends BaseScrollFragment implements OnWebSocketListener{
    /**
     * Besides logging, this value is passed to backFragment in setOnBarLeft, so it also names this
     * fragment to the host.
     */
    private String TAG = "F_my_device";

    private TextView txtEhot,txtDeviceName;
    private ImageView deviceOnOff;
    private RelativeLayout layoutErr;

    /**
     * Filled by both initStartConnect and requestServerData; it stays null until the first
     * response, which showPopDevices checks before building its list.
     */
    private List<BeanDevice> mDevices;

    private ProgressCircle mSeekCircle;
    private MySeekBar seekbar2;
    private ImageView imgDeviceState ;
    private TextView txtSettingT ;

    /**
     * Last switch state reported by the device; the power button sends its inverse, so a tap while
     * the device is on sends "switch:0".
     */
    boolean devSWITCH;//设备开关
    /**
     * Fault code from the last status message; when one half of an "A|B" pair is E00 it is cut
     * down to the other code, and it is handed to the fault activity.
     */
    private String faultmsg;//故障信息

    private DBDeviceErrManager dbDeviceErrManager;
    private boolean isFirstRequest ;

    /**
     * Set only by risReceiver, so unRisReceiver unregisters only a receiver that was actually
     * registered, and only once.
     */
    private boolean isRisReceiver;

    public static F_my_device newInstance() {
        F_my_device fragment = new F_my_device();
        return fragment;
    }

    @Override
    public void init() {
        // The wake lock is created once here, acquired on every resume and released on every pause.
        powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        dbDeviceErrManager = new DBDeviceErrManager(mContext);
        risReceiver();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.MyLog("onHiddenChanged", "---hidden:"+hidden);
        if(hidden){
            // A hidden fragment drops the socket, so no device updates arrive while another screen
            // is in front.
            WebSocketConnectManager.getInstance().disconnect();
        }else{
            WebSocketConnectManager.getInstance().reconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        wakeLock.acquire();
        // Reconnects only when visible, matching onHiddenChanged; a fragment resumed while hidden
        // waits until it is shown.
        if(!isHidden()){
        WebSocketConnectManager.getInstance().reconnect(); }
    }

    @Override
    public void onPause() {
        super.onPause();
        WebSocketConnectManager.getInstance().disconnect();
        wakeLock.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebSocketConnectManager.getInstance().disconnect();
        // Balances the registration made in init.
        unRisReceiver();
    }

    @Override
    public void loadViewLayout() {
        tag = getResources().getString(R.string.menu_device_1);
        setContentView(R.layout.layout_my_device);
        setBg(R.color.white);
    }

    @Override
    public void findViewById() {
        mSeekCircle = (ProgressCircle) findViewById(R.id.seekCircle);
        // Stays at 0 until the first status message reports CURRENTTEMP.
        mSeekCircle.setProgress(0);

        seekbar2 = (MySeekBar) findViewById(R.id.seek);
        if (seekbar2 != null){
            seekbar2.setOnProgressChangeListener(new MySeekBar.OnProgressChangeListener(){
                @Override
                public void onChange(int selectProgress) {
                    int setT = selectProgress;
                    // Values below 25 are clamped before sending; for example, a drag to 18 sends
                    // "temp:25", shows 25℃ and displays a hint.
                    if(setT < 25){
                        setT = 25;
                        StaticMethod.showInfo(mContext, "可设置最低温度25℃");
                    }
                    String msg = "temp:"+setT;
                    WebSocketConnectManager.getInstance().sendMsg(msg);
                    txtSettingT.setText(setT+"℃");
                }
            });
        }

        layoutErr = (RelativeLayout) findViewById(R.id.layout_err);

        deviceOnOff = (ImageView) findViewById(R.id.device_on_off);

        txtDeviceName = (TextView) findViewById(R.id.device_name);
        txtDeviceName.setText("选择设备");
        imgDeviceState = (ImageView) findViewById(R.id.device_state);
        txtEhot = (TextView) findViewById(R.id.txt_ehot);
        txtSettingT = (TextView) findViewById(R.id.txt_temp_cut);

        // Runs a built-in default status message through the parser, so the controls show an off,
        // fault-free state before real data arrives.
        initDevInfo();

        deviceOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceId = SharePreferenceUtil.getString("DEV_bind_idhex", "");
                // With no bound device, a tap refreshes the device list instead of sending a
                // command.
                if(TextUtils.isEmpty(deviceId)){
                    requestServerData();
                }else{
                    String msg = "switch:"+(devSWITCH?"0":"1");
                    WebSocketConnectManager.getInstance().sendMsg(msg);
                }
            }
        });

        txtEhot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceId = SharePreferenceUtil.getString("DEV_bind_idhex", "");
                if(TextUtils.isEmpty(deviceId)){
                    requestServerData();
                }else{
                    // The selected state, set by the parser from the status bits, is the current
                    // e-heating state; the command asks for the opposite.
                    boolean isehot = txtEhot.isSelected();
                    String msg = "eheating:"+(isehot?"0":"1");
                    WebSocketConnectManager.getInstance().sendMsg(msg);
                }
            }
        });

        txtDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopDevices(v);
            }
        });

        layoutErr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden on tap; the next fault report decides whether the banner comes back.
                layoutErr.setVisibility(View.GONE);
                String deviceId = SharePreferenceUtil.getString("DEV_bind_idhex", "");
                Intent intent = new Intent(getActivity(),Activity_device_err.class);
                intent.putExtra("DEV_device_no", deviceId);
                intent.putExtra("DEV_device_fault", faultmsg);
                startActivity(intent);
            }
        });
        // The login flag is still false unless a callback has already arrived, so the seek bar
        // starts disabled; the device request that follows opens the socket.
        isFirstRequest = true;
        onWebSocketLogin(isWebSocketLogin);
        initStartConnect();
    }
    boolean isWebSocketLogin = false;
    /**
     * 解析websocket发来的消息
     * @param msg
     */
    private void parserReciverMsg(String msg) {
        // Only JSON objects are handled, and other text is ignored; a message missing ID, MSG or
        // ALL throws JSONException and is dropped.
        if(msg.startsWith("{")){
            String devHexId;
            String deviceMsg,all;
            try {
                JSONObject result = new JSONObject(msg);
                devHexId = result.getString("ID");      //设备号
                deviceMsg = result.getString("MSG");    //设备工作内容
                all = result.getString("ALL");          //设备状态码
            } catch (JSONException e) {e.printStackTrace();return;
            }
            // Only status reports whose MSG starts with "SWITCH" are applied; logout, upgrade and
            // any other messages are ignored.
            if(deviceMsg == null || deviceMsg.equals("logout") || deviceMsg.startsWith("upgrade")
                    || !deviceMsg.startsWith("SWITCH")){
                return;
            }

            // MSG is a comma list of KEY:VALUE pairs, split at the last colon; for example,
            // "SETTEMP:25" gives key SETTEMP and value 25.
            String[] deviceInfoT = deviceMsg.split(",");
            Map<String, String> deviceInfo = new HashMap<>();
            for (int i=0; i<deviceInfoT.length; i++){
                String key = deviceInfoT[i].substring(0, deviceInfoT[i].lastIndexOf(":"));
                String value = deviceInfoT[i].substring(deviceInfoT[i].lastIndexOf(":")+1);
                deviceInfo.put(key, value);
            }

            devSWITCH = deviceInfo.get("SWITCH").equals("1");
            refreshDeviceImg(devSWITCH);

            int currenttemp = Integer.parseInt(deviceInfo.get("CURRENTTEMP"));
            mSeekCircle.setProgress(currenttemp);
            seekbar2.setSelectProgress(Integer.parseInt(deviceInfo.get("SETTEMP")), false);
            txtSettingT.setText(deviceInfo.get("SETTEMP")+"℃");

            // ALL holds space-separated hex bytes in groups joined by "|". Turning "|" into spaces
            // makes one flat list, so token 2 is the third byte of the first group.
            all = all.replace("|", " ");
            String item = all.split(" ")[2];// 控制B0
            // Padded to 8 binary digits (the 0x100 bit is dropped again), so index 3 is the 0x10
            // bit. For example, "a0" is "10100000"; character 3 is '0', so e-heating shows off.
            String binary = Integer.toBinaryString(0x100 | Integer.parseInt(item,16)).substring(1);
            boolean isEhot = binary.substring(3,4).equals("1"); //reHot,B3
            txtEhot.setSelected(isEhot);

            faultmsg = deviceInfo.get("FAULTMSG");
            // Both the single and the paired E00 forms mean no fault, and the banner is hidden.
            if(faultmsg.equals("E00") || faultmsg.equals("E00|E00")){ //无故障
                layoutErr.setVisibility(View.INVISIBLE);
            }else{ //有故障
                // Keeps the non-E00 half; for example, "E00|E05" becomes "E05". When both halves
                // are real codes, the combined string stays as it is.
                if(faultmsg.contains("|")){
                    String[] faults = faultmsg.split("\\|");
                    if(faults[0].equals("E00"))
                        faultmsg = faults[1];
                    if(faults[1].equals("E00"))
                        faultmsg = faults[0];
                }
                // Faults are stored per device id and code; t is the number of seconds since the
                // stored done time.
                M_Dev_Err dererr = dbDeviceErrManager.getErr(devHexId, faultmsg);
                long t = 0;
                if(dererr!=null)
                    t = (System.currentTimeMillis() - dererr.getErrDoneTime())/1000;

                L.MyLog(TAG, "设备故障："+t+"----"+faultmsg);
                // The first time a code is seen, it is stored with done time 0 and the banner is
                // shown.
                if(dererr == null){
                    M_Dev_Err dererr1 = new M_Dev_Err();
                    dererr1.setErrCode(faultmsg);
                    dererr1.setErrTime(System.currentTimeMillis());
                    dererr1.setErrDoneTime(0);
                    dererr1.setErrDevIdHex(devHexId);
                    dbDeviceErrManager.addErr(dererr1);

                    layoutErr.setVisibility(View.VISIBLE);
                }else if(t > 15*60){
                    layoutErr.setVisibility(View.VISIBLE);
                }else {
                    layoutErr.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    PowerManager.WakeLock wakeLock = null;
    PowerManager powerManager = null;

    /**
     * 初始化 连接websocket
     */
    private void initStartConnect() {
        // Unlike requestServerData, this request also starts the socket for the saved device,
        // matched by device number; if no entry matches, no connection is made.
        OkHttpUtils.post().setPath("app/device").addParams("uid", MyApplication.getUid()).build().execute(new LijiaGenericsCallback<ListBean<BeanDevice>>() {
            @Override
            public void onResponse(ListBean<BeanDevice> response, int id) {
                super.onResponse(response, id);
                new ParserDevice().praser(response);
                mDevices = response.getData();
                String deviceId = SharePreferenceUtil.getString("DEV_bind_idhex", "");
                // With no saved device, the list is kept but no socket is opened until one is
                // picked.
                if(TextUtils.isEmpty(deviceId))
                    return;
                for(int i=0;i<mDevices.size();i++){
                    if(mDevices.get(i).getDevice_no().equals(deviceId)){
                        txtDeviceName.setText(mDevices.get(i).getDevice_name());
                        mOnFragmentInteractionListener.setTitle(mDevices.get(i).getDevice_name());
                        WebSocketConnectManager.getInstance().initAndStart(deviceId, F_my_device.this);
                        WebSocketConnectManager.getInstance().setIdNo(mDevices.get(i).getDevice_id());
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void requestServerData() {
        // Only refreshes the device list; onAfter ends the pull-to-refresh spinner whether or not
        // the request succeeded.
        OkHttpUtils.post().setPath("app/device").addParams("uid", MyApplication.getUid()).build().execute(new LijiaGenericsCallback<ListBean<BeanDevice>>() {
            @Override
            public void onResponse(ListBean<BeanDevice> response, int id) {
                super.onResponse(response, id);
                new ParserDevice().praser(response);
                mDevices = response.getData();
            }
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                mPullRefreshScrollView.onRefreshComplete();
            }
        });
    }

    /**
     * 显示设备列表
     * @param v
     */
    public void showPopDevices(View v) {
        if(mDevices == null || mDevices.size()<1){
            StaticMethod.showInfo(mContext, "没有获取到绑定的设备，请刷新或绑定");
            return;
        }
        // Rows are built in the same order as mDevices, so the clicked position indexes both.
        List<String> lists = new ArrayList<>();
        for(int i=0;i<mDevices.size();i++){
            lists.add(mDevices.get(i).getDevice_name());
        }
        new PopWindow_List<>(mContext,
                new AdapterString(mContext, lists),
                new PopWindow_List.PopWindowItemClick() {
                    @Override
                    public void onPopWindowItemClick(int position) {
                        // Resets the display to the defaults, so the previous device's values are
                        // not shown before the new device reports.
                        initDevInfo();

                        String devHexId = mDevices.get(position).getDevice_no();
                        String idno = mDevices.get(position).getDevice_id();
                        // String concatenation turns a null name into the text "null", so only an
                        // empty name skips the title update.
                        String tag = "" +mDevices.get(position).getDevice_name();
                        if(!tag.isEmpty()){
                            mOnFragmentInteractionListener.setTitle(tag);
                        }

                        // These keys are read back by the click handlers, initStartConnect and
                        // initData.
                        SharePreferenceUtil.putString("DEV_bind_name", tag);
                        SharePreferenceUtil.putString("DEV_bind_id", mDevices.get(position).getDevice_id());
                        SharePreferenceUtil.putString("DEV_bind_idhex", devHexId);
                        txtDeviceName.setText(""+mDevices.get(position).getDevice_name());

                        // Starts the socket for this device, or retargets the running one.
                        WebSocketConnectManager.getInstance().initAndStart(devHexId, F_my_device.this);
                        WebSocketConnectManager.getInstance().setIdNo(idno);
                    }
                }, StaticMethod.dip2px(mContext, 160)
        ).showPopupWindow(v);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull refresh only reloads the list; the socket and the selection stay unchanged.
        isFirstRequest = false;
        requestServerData();
    }

    /**
     * 改变设备图标
     * @param isStart
     */
    private void refreshDeviceImg(boolean isStart){
        // Called from the parser with the reported SWITCH state.
        if(isStart){
            deviceOnOff.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.icon_device_start));
        }else{
            deviceOnOff.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.icon_device_stop));
        }
    }

    @Override
    public void setOnBarLeft() {
        super.setOnBarLeft();
        // Asks the host to go back, identifying this fragment by TAG.
        mOnFragmentInteractionListener.backFragment(TAG);
    }

    /**
     * 本页面初始化的数据。
     */
    private void initDevInfo() {
        // The default message below has switch 0, set temperature 25, current temperature 0 and
        // fault "E00|E00"; its MSG starts with SWITCH, so the parser applies it like a real
        // report.
        String devId = "000000000";
        String reSet = "{\"TYPE\":2,\"ID\":\""+devId+"\",\"TO\":\"5\",\"UARTREFLAG\":1," +
                "\"MSG\":\"SWITCH:0,SETTEMP:25,TIME:16.38.37,RSSI:10,TIMER1OPEN:0.00.00,TIMER1CLOSE:0.00.00,TIMER2OPEN:0.00.00,TIMER2CLOSE:0.00.00,CURRENTTEMP:0,FAULTMSG:E00|E00\"," +
                "" +
                "\"ALL\":\"81 00 a0 ec ee a0 a0 00 00 00 00 00 00 00 56 0e|" +
                "81 01 21 4c 30 46 45 ff ff ff ff ff ff 2a 2f 60|" +
                "81 02 2c 2a 20 20 36 46 23 48 20 21 20 21 6f 6b|" +
                "81 03 00 38 01 37 01 75 43 2a 21 20 20 38 38 0d\"}";
        parserReciverMsg(reSet);
    }

    /**广播接收器*/
    private void risReceiver() {
        // Set before registering, so onDestroy knows a receiver is in place.
        isRisReceiver = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lm.cn.dev.ACTION_DEV_DEL");
        getActivity().registerReceiver(broadcastReceiverDev, intentFilter);
    }

    private void unRisReceiver() {
        if(isRisReceiver){
            isRisReceiver = false;
            getActivity().unregisterReceiver(broadcastReceiverDev);
        }
    }

    private BroadcastReceiverDev broadcastReceiverDev = new BroadcastReceiverDev(){
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            L.MyLog("BroadcastReceiverDev:", ""+intent.getAction());
            // Only the device-deleted action is handled; its device id extra goes to initData.
            switch (intent.getAction()) {
                case "com.lm.cn.dev.ACTION_DEV_DEL":
                    String devId = intent.getStringExtra("ACTION_DEV_id");
                    initData(devId);
                    break;
            }
        }
    };

    /**
     * 当删除当前使用设备时，设备选择 默认显示 "请选择"
     * @param devId
     */
    private void initData(String devId) {
        String deviceId = SharePreferenceUtil.getString("DEV_bind_idhex", "");
        // Deleting a device other than the selected one leaves the selection and display
        // untouched.
        if(deviceId.equals(devId)){
            //如果要删除的和当前默认显示的是同一个设备，则清空显示
            SharePreferenceUtil.putString("DEV_bind_idhex", "");
            SharePreferenceUtil.putString("DEV_bind_name", "请选择");
            //则清空显示信息
            initDevInfo();
            txtDeviceName.setText("请选择");
            // Heartbeats and commands no longer go to the deleted device.
            WebSocketConnectManager.getInstance().setIdHex("");

            mOnFragmentInteractionListener.setTitle("请选择");
        }
    }

    //<editor-fold desc="websocket接口">
    @Override
    public void onWebSocketConnect(boolean isLogin) {}

    @Override
    public void onWebSocketLogin(boolean isLogin) {
        // Stored so that findViewById can apply the last known login state.
        isWebSocketLogin = isLogin;
        L.MyLog(TAG, "onWebSocketLogin:"+isLogin);
        if(isLogin){//登录成功
            // A successful login enables temperature changes; a failed login disables them.
            imgDeviceState.setImageResource(R.drawable.xh_on);
            seekbar2.setEnabled(true);
        }else{//登录失败
            imgDeviceState.setImageResource(R.drawable.xh_off);
            seekbar2.setEnabled(false);
        }
    }

    @Override
    public void onWebSocketClose() {
        // A closed socket is treated like a failed login: offline icon, and the seek bar is
        // disabled.
        imgDeviceState.setImageResource(R.drawable.xh_off);
        seekbar2.setEnabled(false);
    }

    @Override
    public void onWebSocketMsg(String msg) {parserReciverMsg(msg);}
    //</editor-fold>
}
