/*
 * Adds the heater-tab helpers used by the device tests. openHeater stores the chosen device,
 * starts MainActionActivity, switches to tab 1, waits for two app/device replies and then takes
 * the F_my_device fragment, whose views view and text read. heater reads the heater record the
 * server holds for a hex id, and awaitStatus waits for the status to arrive. closeSocket runs
 * after each test and before the base class stops the server, since JUnit runs a subclass's @After
 * methods first.
 */
package cn.cyladex.lija.device;

import android.view.View;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.AppTestBase;
import cn.cyladex.lija.main.MainActionActivity;
import cn.cyladex.lija.socket.WebSocketConnectManager;
import cn.velraria.F_my_device;

import com.alibaba.fastjson.JSONObject;
import com.common.app.SharePreferenceUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Opens the water heater tab against the stand-in server and its water heater on 8088. */
public abstract class DeviceTestBase extends AppTestBase {
    /** The seeded user's water heater (客厅热水器, set 45, current 38) and its hex id. */
    protected static final String HEATER = "4C4A3130303836303031";
    protected ActivityController<MainActionActivity> screen;
    protected MainActionActivity main;
    protected F_my_device device;

    /**
     * Closes the shared socket and waits for its close, then drops it, so that neither its close nor a
     * reconnect (onResume) reaches the next test's screen.
     */
    @After
    public void closeSocket() throws Exception {
        WebSocketConnectManager.getInstance().disconnect();
        if (device != null) {
            // Only when the tab was opened is there a seek bar to watch; it turns disabled once
            // the close has reached the screen.
            await(() -> !view(R.id.seek).isEnabled());
        }
        // The singleton's private mConnection is set to null by reflection, so the next test
        // starts without this connection object.
        Field connection = WebSocketConnectManager.class.getDeclaredField("mConnection");
        connection.setAccessible(true);
        connection.set(WebSocketConnectManager.getInstance(), null);
    }

    /** Opens tab 1 with the stored device (none when null) and waits for its device list. */
    protected void openHeater(String idHex) throws Exception {
        // null is stored as an empty string, the case with no chosen device.
        SharePreferenceUtil.putString("DEV_bind_idhex", idHex == null ? "" : idHex);
        screen = Robolectric.buildActivity(MainActionActivity.class).setup();
        main = screen.get();
        main.findViewById(R.id.tab_1).performClick();
        // Waits for two app/device replies, then looks the fragment up by its tag.
        awaitCalls("app/device", 2);
        device = (F_my_device) main.getSupportFragmentManager().findFragmentByTag("F_my_device");
    }

    protected View view(int id) {
        return device.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected JSONObject heater(String idHex) {
        // Looks the device up by device_no and returns its nested heater object.
        return server.find("devices", "device_no", idHex).getJSONObject("heater");
    }

    /** Waits until the signal shows the login and the status shows the set temperature. */
    protected void awaitStatus(final int setTemp) throws Exception {
        // Both must hold: the seek bar is enabled and the label reads the set temperature with the
        // degree sign, such as 45℃.
        await(() -> view(R.id.seek).isEnabled() && text(R.id.txt_temp_cut).equals(setTemp + "℃"));
    }
}
