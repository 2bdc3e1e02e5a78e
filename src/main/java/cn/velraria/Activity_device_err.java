/*
 * Reads the hex id and fault code from the intent and looks the hex id up among MyApplication's
 * bound devices to show a nickname. It records the fault as handled in DBDeviceErrManager as soon
 * as the screen opens. The repair button passes the device's plain id and the fault on to
 * Activity_repair.
 */
package cn.velraria;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.cyladex.lija.repair.Activity_repair;

import com.common.app.MyApplication;
import com.common.datadb.DBDeviceErrManager;
import com.demo.smarthome.device.Dev;

/**
 * A device's fault ("DEV_device_no" hex id, "DEV_device_fault" code): shown, recorded as handled now
 * (the banner then stays away for 15 minutes), with a way to publish a repair for it.
 */
public class Activity_device_err extends BaseActionActivity {

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.layout_device_err);
        setHeadCentertText("设备故障");
    }

    @Override
    public void mfindViewById() {
        final String devNo = getIntent().getStringExtra("DEV_device_no");
        final String fault = getIntent().getStringExtra("DEV_device_fault");
        // Both fall back to the hex id when no bound device matches, so the screen still shows a
        // name and the repair still gets an id.
        String name = devNo;
        String devId = devNo;
        for (Dev dev : MyApplication.getDevsBind()) {
            // The loop has no break, so if several bound devices share this hex id, the last one
            // wins.
            if (dev.getIdHex().equals(devNo)) {
                name = dev.getNickName();
                devId = dev.getId();
            }
        }
        final String repairDevId = devId;
        ((TextView) findViewById(R.id.txt_dev)).setText("设备：" + name);
        ((TextView) findViewById(R.id.txt_fault)).setText("故障代码：" + fault);
        // Stamped in milliseconds when the screen opens, before the user does anything.
        new DBDeviceErrManager(this).setErrDone(devNo, fault, System.currentTimeMillis());

        findViewById(R.id.txt_repair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activity_repair shows F_repair.newInstance(devErrDevNo, devErrDevCode), which fills
                // in the device id (not the hex id) and the fault.
                Intent intent = new Intent(Activity_device_err.this, Activity_repair.class);
                intent.putExtra("devErrDevNo", repairDevId);
                intent.putExtra("devErrDevCode", fault);
                startActivity(intent);
            }
        });
    }
}
