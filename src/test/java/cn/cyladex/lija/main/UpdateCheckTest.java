/*
 * Checks the start screen's once-a-day update check. Each test resets updateDay to 0, so the first
 * MainActionActivity start asks app/appupdate and, while the server keeps a version record, also
 * app/version. A newer version shows a dialog, and storing today's day makes a later start skip
 * the check.
 */
package cn.cyladex.lija.main;

import android.app.AlertDialog;

import cn.cyladex.lija.AppTestBase;

import com.common.app.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The daily update check of the start screen. */
public class UpdateCheckTest extends AppTestBase {

    @org.junit.Before
    public void firstLaunchOfTheDay() {
        // JUnit runs the base class's @Before first, so this overrides the day it stored.
        SharePreferenceUtil.putInt("updateDay", 0);
    }

    @Test
    public void firstLaunchOfTheDayOffersTheNewerVersionAndSecondAsksNothing() throws Exception {
        Robolectric.buildActivity(MainActionActivity.class).setup();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The server's version record offers 1.1, and the dialog title names it.
        assertEquals("发现新版本 1.1", shadowTitle(dialog));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), SharePreferenceUtil.getInt("updateDay", 0));

        Robolectric.buildActivity(MainActionActivity.class).setup();
        // app/version was already answered once, so this mostly lets the second start settle.
        // app/appupdate still being at 1 shows that the second start asked nothing.
        awaitCalls("app/version", 1);
        assertEquals(1, calls("app/appupdate"));
    }

    @Test
    public void noNewerVersionOffersNothing() throws Exception {
        // With versionCode set to 1 no dialog appears, but today's day is still stored.
        server.store.getJSONObject("version").put("versionCode", 1);
        Robolectric.buildActivity(MainActionActivity.class).setup();
        awaitCalls("app/version", 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), SharePreferenceUtil.getInt("updateDay", 0));
    }

    @Test
    public void updateServiceOffNeitherChecksNorStoresTheDay() throws Exception {
        // Without a version record the check stops after app/appupdate: app/version is never
        // called and updateDay stays 0, so the next start checks again.
        server.store.remove("version");
        Robolectric.buildActivity(MainActionActivity.class).setup();
        awaitCalls("app/appupdate", 1);
        assertEquals(0, calls("app/version"));
        assertEquals(0, SharePreferenceUtil.getInt("updateDay", 0));
    }

    private static String shadowTitle(AlertDialog dialog) {
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle());
    }
}
