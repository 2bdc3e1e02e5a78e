/*
 * Pins the heater screen's display rules by feeding status messages straight into
 * F_my_device.onWebSocketMsg, with no server round trip. The rules are the e-heating bit, the
 * fault banner's 15-minute quiet time, the lowest settable temperature, and the slider and
 * progress circle geometry. status builds one message for DEV from an MSG text and the third byte
 * of the first ALL record. fault builds the MSG text around a given fault list.
 */
package cn.cyladex.lija.device;

import android.view.View;
import android.widget.FrameLayout;

import cn.cyladex.com.lija.R;
import cn.pelvidex.ProgressCircle;
import cn.velmenix.MySeekBar;

import com.common.datadb.DBDeviceErrManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

public class DeviceRulesTest extends DeviceTestBase {
    private static final String DEV = "0A1B2C09";

    private void status(String msg, String controlByte) {
        // Only the third byte of the first ALL record varies; the rest of the message is fixed.
        device.onWebSocketMsg("{\"ID\":\"" + DEV + "\",\"MSG\":\"" + msg + "\",\"ALL\":\"81 00 " + controlByte
                + " ec ee a0 a0 00 00 00 00 00 00 00 56 0e|81 01 21 4c 30 46 45 ff ff ff ff ff ff 2a 2f 60\"}");
    }

    private String fault(String fault) {
        return "SWITCH:0,SETTEMP:45,TIME:16.38.37,CURRENTTEMP:30,FAULTMSG:" + fault;
    }

    @Test
    public void statusShowsTheEheatingBit() throws Exception {
        openHeater(null);
        // The e-heating bit is 0x10 of the third byte of ALL.
        String[] bytes = {"05", "10", "a0", "b0", "00", "7f"};
        boolean[] on = {false, true, false, true, false, true};
        for (int i = 0; i < bytes.length; i++) {
            status(fault("E00|E00"), bytes[i]);
            // Each assertion carries its byte as the message, so a failure names its case.
            assertEquals(bytes[i], on[i], view(R.id.txt_ehot).isSelected());
        }
    }

    @Test
    public void faultBannerShowsOncePerFaultIn15Minutes() throws Exception {
        openHeater(null);
        // A new E05 shows the banner, and no done time is stored yet (0).
        status(fault("E05|E00"), "a0");
        assertEquals(View.VISIBLE, view(R.id.layout_err).getVisibility());
        DBDeviceErrManager db = new DBDeviceErrManager(main);
        assertEquals(0, db.getErr(DEV, "E05").getErrDoneTime());
        // A done time 14 minutes ago is inside the 15-minute window, so E05 is not shown again and
        // the banner turns invisible.
        db.setErrDone(DEV, "E05", System.currentTimeMillis() - 14 * 60000);
        status(fault("E00|E05"), "a0");
        assertEquals(View.INVISIBLE, view(R.id.layout_err).getVisibility());
        // A done time 16 minutes ago is outside the window, so E05 shows again. A message with
        // only E00 then hides the banner.
        db.setErrDone(DEV, "E05", System.currentTimeMillis() - 16 * 60000);
        status(fault("E05"), "a0");
        assertEquals(View.VISIBLE, view(R.id.layout_err).getVisibility());
        status(fault("E00"), "a0");
        assertEquals(View.INVISIBLE, view(R.id.layout_err).getVisibility());
    }

    @Test
    public void temperatureIsAtLeast25() throws Exception {
        openHeater(HEATER);
        awaitStatus(45);
        // 18 is below the minimum, so the screen toasts and sends 25 instead, which the server
        // stores and the label shows.
        SeekTouch.release(view(R.id.seek), 18);
        assertEquals("可设置最低温度25℃", ShadowToast.getTextOfLatestToast());
        await(() -> heater(HEATER).getIntValue("settemp") == 25);
        assertEquals("25℃", text(R.id.txt_temp_cut));
    }

    @Test
    public void seekBarProgressFollowsTheTouch() {
        MySeekBar bar = new MySeekBar(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(bar);
        bar.measure(makeMeasureSpec(350, EXACTLY), makeMeasureSpec(100, EXACTLY));
        bar.layout(0, 0, 350, 100);
        final List<Integer> got = new ArrayList<>();
        // Every progress value the bar reports is collected in order.
        bar.setOnProgressChangeListener(got::add);
        // (x - 25) / (350 - 50) * 60, rounded half up, within 0..60.
        float[] xs = {175, 27.5f, 10, 400};
        for (float x : xs) {
            SeekTouch.touch(bar, x);
        }
        bar.setEnabled(false);
        // A disabled bar reports nothing, so the list ends at 60.
        SeekTouch.touch(bar, 175);
        assertEquals("[30, 1, 0, 60]", got.toString());
    }

    @Test
    public void progressCircleIsSquareOnItsSmallerSide() {
        ProgressCircle circle = new ProgressCircle(RuntimeEnvironment.getApplication());
        // A 400 by 300 constraint is measured as 300 by 300, the smaller side.
        circle.measure(makeMeasureSpec(400, EXACTLY), makeMeasureSpec(300, EXACTLY));
        assertEquals(300, circle.getMeasuredWidth());
        assertEquals(300, circle.getMeasuredHeight());
    }
}
