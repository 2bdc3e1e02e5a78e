/*
 * Tests F_my's settings and account paths on a started MainActionActivity. These are the settings
 * fragment's version label, update check and back button; sign-out with its server call, local
 * clearing, third-party revoke and restart; and the info screen's phone. revoked reads third-party
 * revokes from log lines under one tag, and server effects are read from the stored user record.
 */
package cn.cyladex.lija.my;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.AppTestBase;
import cn.cyladex.lija.main.MainActionActivity;

import com.common.app.MyApplication;
import com.common.app.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings (version, update check, back), sign-out and the user's info, from F_my. */
public class SettingsAccountTest extends AppTestBase {

    static MainActionActivity startMain() {
        // The daily update check has run today, so only the settings' own check asks for the version.
        SharePreferenceUtil.putInt("updateDay", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        return Robolectric.buildActivity(MainActionActivity.class).setup().get();
    }

    /**
     * The click's fragment transaction runs on idle, and the settings fragment is then found by
     * its tag.
     */
    private static My_setting_F openSettings(MainActionActivity main) {
        main.findViewById(R.id.txt_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (My_setting_F) main.getSupportFragmentManager().findFragmentByTag("My_setting_F");
    }

    private static String text(MainActionActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> revoked() {
        List<String> out = new ArrayList<>();
        // Each revoke writes a log line under this tag, and only the messages are kept, in log
        // order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("取消第三方授权：")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void settingsShowVersionCheckForUpdateAndGoBackToMy() throws Exception {
        MainActionActivity main = startMain();
        My_setting_F settings = openSettings(main);
        assertTrue(settings.isVisible());
        assertEquals("设置", main.txtCenter.getText().toString());
        assertEquals("1.0", text(main, R.id.my_setting_currentV));

        main.findViewById(R.id.my_setting_version).performClick();
        awaitCalls("app/version", 1);
        // The settings' own check shows the same 1.1 dialog as the daily check.
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The bar's left button removes the settings fragment and shows F_my again without
        // finishing the activity.
        main.frameLayoutBar.findViewById(R.id.txt_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("My_setting_F"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("F_my").isVisible());
        assertEquals("我的", main.txtCenter.getText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void signOutTellsServerClearsUserAndReopensMain() throws Exception {
        // Third-party type 1 is stored, so sign-out revokes that one kind only.
        SharePreferenceUtil.putInt("KEY_login_third_type", 1);
        SharePreferenceUtil.putBoolean("KEY_is_login", true);
        MainActionActivity main = startMain();
        openSettings(main);
        main.findViewById(R.id.quit).performClick();
        awaitCalls("app/upmember", 1);

        // Sign-out sends app/upmember, which sets the user's jpush_regid to "0". Locally the uid
        // becomes "0", User_Type becomes 1 and the login flag turns false, and the activity
        // finishes and starts a new main screen that shows the signed-out label.
        assertEquals("0", server.user(UID).getString("jpush_regid"));
        assertEquals("0", MyApplication.getUid());
        assertEquals(1, SharePreferenceUtil.getInt("User_Type", 0));
        // KEY_is_login is read straight from the lija preferences file with a default of true, so
        // a missing key fails the check.
        assertFalse(main.getSharedPreferences("lija", Context.MODE_PRIVATE).getBoolean("KEY_is_login", true));
        assertEquals(Arrays.asList("成功：wxsession"), revoked());
        assertTrue(main.isFinishing());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActionActivity.class.getName(), next.getComponent().getClassName());
        MainActionActivity again = Robolectric.buildActivity(MainActionActivity.class, next).setup().get();
        assertEquals("未登录", text(again, R.id.txt_user));
    }

    @Test
    public void signOutSendsTheOldUidAndRevokesOnlyTheStoredThirdPartyType() throws Exception {
        // Type 2 revokes one kind and type 0 revokes nothing. The uid is set again before each
        // round because sign-out leaves it at "0".
        int[] types = {2, 0};
        List<List<String>> expected = Arrays.asList(Arrays.asList("成功：qq"), new ArrayList<String>());
        for (int i = 0; i < types.length; i++) {
            ShadowLog.clear();
            MyApplication.getInstance().setUid(UID);
            SharePreferenceUtil.putInt("KEY_login_third_type", types[i]);
            MainActionActivity main = startMain();
            openSettings(main);
            main.findViewById(R.id.quit).performClick();
            // The expected count grows with the loop index because the server's log is kept across
            // rounds.
            awaitCalls("app/upmember", i + 1);
            // The last logged request must carry the UID from before sign-out, not "0".
            assertTrue(server.log.get(server.log.size() - 1).contains("uid=" + UID));
            assertEquals(expected.get(i), revoked());
            assertEquals("0", MyApplication.getUid());
        }
    }

    @Test
    public void infoFromMyShowsAndSetsThePhone() throws Exception {
        MainActionActivity main = startMain();
        main.findViewById(R.id.txt_user).performClick();
        Intent toInfo = shadowOf(main).getNextStartedActivity();
        Activity_info info = Robolectric.buildActivity(Activity_info.class, toInfo).setup().get();
        // The info screen loads the user at app/userinfo, fills in the phone and stores it as
        // User_phone.
        awaitCalls("app/userinfo", 1);
        EditText phone = (EditText) info.findViewById(R.id.input_phone);
        assertEquals("13800000001", phone.getText().toString());
        assertEquals("王小明", ((TextView) info.findViewById(R.id.txt_nickname)).getText().toString());
        assertEquals("13800000001", SharePreferenceUtil.getString("User_phone", ""));

        phone.setText("13900000002");
        // The right bar button saves through app/upmember, which changes both the server's record
        // and User_phone.
        info.txtRight.performClick();
        awaitCalls("app/upmember", 1);
        assertEquals("13900000002", server.user(UID).getString("phone"));
        assertEquals("13900000002", SharePreferenceUtil.getString("User_phone", ""));
    }
}
