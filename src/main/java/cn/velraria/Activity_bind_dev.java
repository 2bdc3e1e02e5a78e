/*
 * A screen with a device id field, a bind button and a list of the user's devices. All three
 * actions go through requestDevices: opening the screen lists (operation 0), the button binds the
 * typed id (1), and a confirmed item click unbinds that device (2). Every successful reply
 * replaces mDevices and the shown names together, so list position i always matches
 * mDevices.get(i).
 */
package cn.velraria;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterString;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.cyladex.lija.socket.BroadcastReceiverDev;
import cn.landerix.BeanDevice;
import cn.landerix.ParserJson.ParserDevice;
import cn.net.LijiaGenericsCallback;

import com.common.app.MyApplication;
import com.common.app.StaticMethod;
import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a water heater by its device id and lists the user's devices; a click on one unbinds it.
 */
public class Activity_bind_dev extends BaseActionActivity {
    private EditText inputDevId;
    private AdapterString adapter;
    /**
     * Replaced as a whole on each successful reply, never edited in place.
     */
    private List<BeanDevice> mDevices = new ArrayList<>();

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.layout_bind_dev);
        setHeadCentertText(getString(R.string.intelligent_water_heater));
    }

    @Override
    public void mfindViewById() {
        inputDevId = (EditText) findViewById(R.id.input_dev_id);
        ListView listView = (ListView) findViewById(R.id.listview);
        // The adapter starts with an empty name list, so rows appear only after the first
        // successful reply.
        adapter = new AdapterString(this, new ArrayList<String>());
        listView.setAdapter(adapter);
        findViewById(R.id.txt_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that surrounding spaces are not sent. An empty result shows a prompt
                // toast and sends nothing.
                String devId = inputDevId.getText().toString().trim();
                if (TextUtils.isEmpty(devId)) {
                    StaticMethod.showInfo(Activity_bind_dev.this, "请输入设备ID");
                    return;
                }
                requestDevices(1, devId, null);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Declared final so the dialog's button listener can still use it after this click
                // handler returns.
                final BeanDevice device = mDevices.get(position);
                new AlertDialog.Builder(Activity_bind_dev.this)
                        .setMessage("解绑设备“" + device.getDevice_name() + "”？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the plain device id in the request and keeps device_no as
                                // the hex id, which is broadcast once the server confirms.
                                requestDevices(2, device.getDevice_id(), device.getDevice_no());
                            }
                        }).show();
            }
        });
        // The first listing starts here, after the adapter exists, so its reply has a list to
        // fill.
        requestDevices(0, null, null);
    }

    /**
     * POST app/device: operation 0 lists, 1 binds and 2 unbinds the device with devId; the reply is
     * the user's devices. An unbinding is told to the device screen with the device's hex id.
     */
    private void requestDevices(final int operation, String devId, final String devHexId) {
        PostFormBuilder builder = OkHttpUtils.post().setPath("app/device");
        builder.addParams("uid", MyApplication.getUid());
        // A list request sends only uid, while bind and unbind add the operation code and the
        // device id.
        if (operation != 0) {
            builder.addParams("operation", operation).addParams("device_id", devId);
        }
        builder.build().execute(new LijiaGenericsCallback<ListBean<BeanDevice>>() {
            @Override
            public void onResponse(ListBean<BeanDevice> response, int id) {
                super.onResponse(response, id);
                // A null reply or any code other than 1 leaves the list, the input field and the
                // broadcast untouched.
                if (response == null || response.getCode() != 1) {
                    return;
                }
                // ParserDevice runs on the reply before its data is read, so the names below come
                // from the reply as it leaves it.
                new ParserDevice().praser(response);
                mDevices = response.getData();
                List<String> names = new ArrayList<>();
                for (BeanDevice device : mDevices) {
                    // Each row shows the name, then the id in full-width parentheses.
                    names.add(device.getDevice_name() + "（" + device.getDevice_id() + "）");
                }
                adapter.refreshData(names);
                if (operation == 1) {
                    // The field is cleared only after the server confirms the bind, so a failed
                    // bind keeps the typed id.
                    inputDevId.setText("");
                } else if (operation == 2) {
                    // The broadcast goes out only after a confirmed unbind and carries the hex id
                    // under ACTION_DEV_id.
                    Intent intent = new Intent(BroadcastReceiverDev.ACTION_DEV_DEL);
                    intent.putExtra(BroadcastReceiverDev.ACTION_DEV_id, devHexId);
                    sendBroadcast(intent);
                }
            }
        });
    }
}
