/*
 * Checks the water heater tab's jobs end to end against the server. It covers opening the pairing
 * and remote screens from the hub tab, showing a stored device's status, picking a device, holding
 * the wake lock only while in the foreground, and switching power, e-heating and temperature. It
 * also covers the fault banner leading to the fault and repair screens, and binding and unbinding.
 * Each test opens the tab through DeviceTestBase, waits for the status to show, acts on views,
 * then polls the server's heater record and the screen until both agree.
 */
package cn.cyladex.lija.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.MainActionActivity;
import cn.cyladex.lija.repair.Activity_repair;
import cn.jalvatra.Activity_MyRemote_control;
import cn.pelvidex.ProgressCircle;
import cn.velraria.Activity_bind_dev;
import cn.velraria.Activity_device_err;

import com.common.app.SharePreferenceUtil;
import com.common.datadb.DBDeviceErrManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceJobsTest extends DeviceTestBase {

    @Test
    public void hubOpensTheWaterHeaterAndTheRemote() throws Exception {
        main = Robolectric.buildActivity(MainActionActivity.class).setup().get();
        // Tab 0 is the hub. Its wifi and codenum entries each start another activity, read back in
        // start order from the shadow.
        main.findViewById(R.id.tab_0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.wifi).performClick();
        // getNextStartedActivity consumes the intent it returns, so the next assertion sees the
        // remote's intent, not the pairing one.
        assertEquals(Activity_bind_dev.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.codenum).performClick();
        assertEquals(Activity_MyRemote_control.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heaterShowsTheStoredDevicesStatus() throws Exception {
        openHeater(HEATER);
        // 45 is the seeded set temperature; the status is in once the seek bar is enabled and its
        // label shows 45℃.
        awaitStatus(45);
        assertEquals("客厅热水器", text(R.id.device_name));
        // The circle shows the current temperature, 38, not the set 45.
        assertEquals(38, ((ProgressCircle) view(R.id.seekCircle)).getProgress());
        assertEquals(R.drawable.xh_on, shadowOf(((android.widget.ImageView) view(R.id.device_state)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_device_stop, shadowOf(((android.widget.ImageView) view(R.id.device_on_off)).getDrawable()).getCreatedFromResId());
        // E-heating is off in the seeded status, so its label is not selected.
        assertTrue(!view(R.id.txt_ehot).isSelected());
    }

    @Test
    public void pickingADeviceStoresItAndConnects() throws Exception {
        openHeater(null);
        // With no stored device, tapping the name opens a popup list of devices. Clicking item 0
        // stores the first one's hex id as DEV_bind_idhex and connects to it.
        view(R.id.device_name).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView()).performItemClick(null, 0, 0);
        assertEquals(HEATER, SharePreferenceUtil.getString("DEV_bind_idhex", ""));
        awaitStatus(45);
        assertEquals("客厅热水器", text(R.id.device_name));
    }

    @Test
    public void leavingTheAppReleasesTheWakeLock() throws Exception {
        openHeater(null);
        // Stopping, restarting and resuming leaves the lock held; the next pause alone is what
        // releases it.
        screen.pause().stop().restart().start().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        screen.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void powerEheatingAndTemperatureChangeTheHeater() throws Exception {
        openHeater(HEATER);
        awaitStatus(45);
        view(R.id.device_on_off).performClick();
        // Each wait checks the server's record and the screen together, so it passes only when the
        // command reached the server and the reply was shown.
        await(() -> heater(HEATER).getIntValue("switch") == 1 && shadowOf(((android.widget.ImageView)
                view(R.id.device_on_off)).getDrawable()).getCreatedFromResId() == R.mipmap.icon_device_start);
        view(R.id.txt_ehot).performClick();
        await(() -> heater(HEATER).getIntValue("eheating") == 1 && view(R.id.txt_ehot).isSelected());
        // Released at the slider position for value 40, which the server then stores as the set
        // temperature.
        SeekTouch.release(view(R.id.seek), 40);
        await(() -> heater(HEATER).getIntValue("settemp") == 40);
        assertEquals("40℃", text(R.id.txt_temp_cut));
    }

    @Test
    public void faultBannerOpensTheFaultAndARepair() throws Exception {
        // With E00 and E03 stored, the banner shows and the fault intent carries E03.
        heater(HEATER).put("fault", "E00|E03");
        openHeater(HEATER);
        awaitStatus(45);
        assertEquals(View.VISIBLE, view(R.id.layout_err).getVisibility());
        view(R.id.layout_err).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_device_err.class.getName(), intent.getComponent().getClassName());
        assertEquals(HEATER, intent.getStringExtra("DEV_device_no"));
        assertEquals("E03", intent.getStringExtra("DEV_device_fault"));

        Activity_device_err err = Robolectric.buildActivity(Activity_device_err.class, intent).setup().get();
        assertEquals("设备：客厅热水器", ((android.widget.TextView) err.findViewById(R.id.txt_dev)).getText().toString());
        assertEquals("故障代码：E03", ((android.widget.TextView) err.findViewById(R.id.txt_fault)).getText().toString());
        // Opening the fault screen has stored a done time for this device and code.
        // DeviceRulesTest shows that this time keeps the banner hidden for 15 minutes.
        assertTrue(new DBDeviceErrManager(err).getErr(HEATER, "E03").getErrDoneTime() > 0);
        err.findViewById(R.id.txt_repair).performClick();
        Intent repair = shadowOf(err).getNextStartedActivity();
        assertEquals(Activity_repair.class.getName(), repair.getComponent().getClassName());
        // The repair intent carries the platform device number, not the hex id given to the fault
        // screen.
        assertEquals("LJ10086001", repair.getStringExtra("devErrDevNo"));
        assertEquals("E03", repair.getStringExtra("devErrDevCode"));

        // The repair form, prefilled with that platform device and code.
        Activity_repair form = Robolectric.buildActivity(Activity_repair.class, repair).setup().get();
        // With both extras present, the form starts with its toggle on, the device-number row
        // visible and both fields filled.
        assertTrue(((com.zcw.togglebutton.ToggleButton) form.findViewById(R.id.tb_yrt)).isToggleOn());
        assertEquals(View.VISIBLE, form.findViewById(R.id.repair_devid).getVisibility());
        assertEquals("LJ10086001", ((android.widget.TextView) form.findViewById(R.id.txtauto_dev_id)).getText().toString());
        assertEquals("E03", ((cn.cyladex.lija.myui.InputContentView) form.findViewById(R.id.edit_goods_err))
                .getInputText().toString());
    }

    @Test
    public void bindAndUnbindDevices() throws Exception {
        openHeater(HEATER);
        awaitStatus(45);
        main.findViewById(R.id.tab_0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.wifi).performClick();
        // The pairing screen is built from the intent the hub started, and its list loads the
        // user's two devices from the server.
        Intent intent = shadowOf(main).getNextStartedActivity();
        final Activity_bind_dev bind = Robolectric.buildActivity(Activity_bind_dev.class, intent).setup().get();
        final ListView list = (ListView) bind.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 2);

        EditText input = (EditText) bind.findViewById(R.id.input_dev_id);
        input.requestFocus();
        // The id is typed key by key through the virtual keyboard map, so it goes through the
        // field's key dispatch as typing would.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("LJ10086003".toCharArray())) {
            input.dispatchKeyEvent(key);
        }
        assertEquals("LJ10086003", input.getText().toString());
        bind.findViewById(R.id.txt_bind).performClick();
        await(() -> list.getAdapter().getCount() == 3);
        // After binding, the server's record for the new device carries the signed-in UID.
        assertEquals("10001", server.find("devices", "device_id", "LJ10086003").getString("uid"));

        list.performItemClick(null, 0, 0);
        // Clicking item 0 asks for confirmation in an alert dialog, and its positive button
        // unbinds.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Unbinding the stored device also clears DEV_bind_idhex. The default "x" makes a missing
        // key fail this check instead of passing as empty.
        await(() -> list.getAdapter().getCount() == 2 && SharePreferenceUtil.getString("DEV_bind_idhex", "x").isEmpty());
        assertEquals("", server.find("devices", "device_id", "LJ10086001").getString("uid"));
        // The water heater screen dropped the unbound device and shows the reset state.
        assertEquals("请选择", SharePreferenceUtil.getString("DEV_bind_name", ""));
        // 25℃ is what the heater screen shows once its device has been dropped.
        assertEquals("25℃", text(R.id.txt_temp_cut));
    }
}
