/*
 * Fills in and submits the repair form in Activity_repair, starting from the entry on the main
 * screen, and checks the publish request it sends. The helpers share the form field: open() must
 * run first, and it sets the form every other helper reads. Pickers are built from the Intent the
 * form started for a result; pick() then hands their result back, because the form and the picker
 * are built separately and are not linked. Requests are counted before and after each step, so a
 * wait ends only on the request that step caused. After each test the socket manager is reset.
 */
package cn.cyladex.lija.repair;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.app.MyApplication;
import com.common.datadb.DBhelper;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zcw.togglebutton.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.socket.SocketRulesTest;
import cn.cyladex.lija.dialog.DialogSure;
import cn.cyladex.lija.main.ActivityAddrSelect;
import cn.cyladex.lija.main.MainActionActivity;

import standin.RepairRoutes;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairPublishTest extends RepairTestBase {
    /**
     * Set by open(); helpers called before it would find no views.
     */
    private Activity_repair form;

    /** Opens the form from F_my's entry and waits for its first requests. */
    private Activity_repair open() throws Exception {
        MainActionActivity main = Robolectric.buildActivity(MainActionActivity.class).setup().get();
        main.findViewById(R.id.txt_repair).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_repair.class.getName(), intent.getComponent().getClassName());
        form = Robolectric.buildActivity(Activity_repair.class, intent).setup().get();
        awaitCalls("app/payment", 1);
        awaitCalls("app/check_order", 1);
        return form;
    }

    /**
     * The cast is unchecked, so a wrong view type only fails at the caller's assignment.
     */
    private <T extends View> T v(int id) {
        return (T) form.findViewById(id);
    }

    /** Sends the picker's result to the form the way the picker's finish does. */
    private void pick(final Activity picker) throws Exception {
        // The picker sets its result before it finishes, so once it is finishing its result code
        // and Intent are final.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        // This takes, and so uses up, the pending for-result start whose request the result must
        // match. That is why the helpers only peek at it when they build the picker.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void chooseType() throws Exception {
        v(R.id.repair_type).performClick();
        Intent intent = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(ActivityRepairType.class.getName(), intent.getComponent().getClassName());
        ActivityRepairType type = Robolectric.buildActivity(ActivityRepairType.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) type.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Two groups of repair types are loaded. The first cell in the second group's grid
                // is the type that comes back as "水管".
                return list.getAdapter().getCount() == 2;
            }
        });
        GridView grid = (GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt).performClick();
        pick(type);
    }

    private void choosePlace(String city) throws Exception {
        // The count is taken first, because earlier area price calls from other picks would
        // otherwise satisfy the wait.
        int before = calls("app/area_price");
        // commit, not apply, so the city is written before the picker starts and reads the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("standin_city", city).commit();
        v(R.id.repair_addr).performClick();
        Intent intent = shadowOf(form).peekNextStartedActivityForResult().intent;
        ActivityAddrSelect addr = Robolectric.buildActivity(ActivityAddrSelect.class, intent).setup().get();
        final ListView list = (ListView) addr.findViewById(R.id.listview);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 4;
            }
        });
        // Row 1 of the four addresses is picked. Choosing a place triggers one more area price
        // request, which sets the fee bounds.
        list.performItemClick(null, 1, 1);
        pick(addr);
        awaitCalls("app/area_price", before + 1);
    }

    /** Types text into the device id box and picks the first suggestion; waits for the checks sent. */
    private void typeDevice(String typed, int shown, int checks) throws Exception {
        int before = calls("app/check_dustbin");
        final AutoCompleteTextView dev = v(R.id.txtauto_dev_id);
        dev.requestFocus();
        dev.setText(typed);
        // shown is how many suggestions the typed text must filter down to; checks is how many
        // device checks the choice must cause.
        final int count = shown;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return dev.getAdapter().getCount() == count;
            }
        });
        dev.showDropDown();
        // The dropdown needs a short run of the main looper before its popup exists and can take a
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        awaitCalls("app/check_dustbin", before + checks);
        // The wait alone would also pass with more calls; the exact check rules out an extra
        // device check.
        assertEquals(before + checks, calls("app/check_dustbin"));
    }

    /** Taps the pay type row of this code. */
    private void payWith(int setval) {
        ListView pay = v(R.id.listview);
        // Every row matching setval is clicked; no click happens when no row carries that code.
        for (int i = 0; i < pay.getAdapter().getCount(); i++) {
            if (((cn.landerix.BeanPayType) pay.getAdapter().getItem(i)).getSetval() == setval) {
                pay.getAdapter().getView(i, null, pay).performClick();
            }
        }
    }

    private String submit() throws Exception {
        int before = calls("app/publish_maintenance");
        v(R.id.repair_refer).performClick();
        awaitCalls("app/publish_maintenance", before + 1);
        // Once the publish call is counted, the last log entry is that request, with its
        // parameters.
        return server.log.get(server.log.size() - 1);
    }

    private JSONObject lastOrder() {
        // New orders are appended, so the last entry is the one just published.
        return server.list("repair_orders").getJSONObject(server.list("repair_orders").size() - 1);
    }

    private Intent assertWaiting(String orderId) {
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ActivityWaitingOrder.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("orderId"));
        return next;
    }

    /** Fills the form for a platform device: type, place and the id "LJ10086001" (in warranty), checked. */
    private void platformDevice() throws Exception {
        open();
        awaitCalls("app/device", 1);
        chooseType();
        choosePlace("杭州市");
        ((ToggleButton) v(R.id.tb_yrt)).performClick();
        // "LJ1" narrows the suggestions to one device, and picking it costs exactly one check.
        typeDevice("LJ1", 1, 1);
    }

    @After
    public void freshSocketManager() throws Exception {
        // The socket manager is replaced after each test, so nothing carries over to the next one.
        SocketRulesTest.freshManager();
    }

    @Test
    public void opensWithDevicesPayTypesAndUnpaidReminder() throws Exception {
        JSONObject unpaid = new JSONObject();
        unpaid.put("id", "29999");
        unpaid.put("uid", UID);
        unpaid.put("state", 7);
        // An unpaid order in state 7 is put first, so the form finds it on its open-time check.
        server.list("repair_orders").add(0, unpaid);
        open();
        awaitCalls("app/device", 1);
        // The devices loaded on open are saved in the local database for this user as well as kept
        // in the app.
        Cursor c = DBhelper.newInstance(form).getReadableDatabase()
                .rawQuery("select id from device_list where uid = ?", new String[]{UID});
        assertEquals(2, c.getCount());
        c.close();
        assertEquals(2, MyApplication.getDevsBind().size());
        // Without a platform device there is a fee, so the pay block is shown with the three pay
        // types.
        assertEquals(View.VISIBLE, v(R.id.layout_pay).getVisibility());
        assertEquals(3, ((ListView) v(R.id.listview)).getAdapter().getCount());
        DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag(DialogSure.class.getName());
        // Accepting the reminder opens that order's detail and closes the form.
        dialog.getView().findViewById(R.id.txt_right).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(Activity_repair_detail.class.getName(), next.getComponent().getClassName());
        assertEquals("29999", next.getStringExtra("KEY_id"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void repairTypeComesBack() throws Exception {
        open();
        chooseType();
        assertEquals("水管", ((TextView) v(R.id.txt_repair_type)).getText().toString());
    }

    @Test
    public void placeSetsTheFeeBounds() throws Exception {
        open();
        choosePlace("杭州市");
        assertEquals("浙江省杭州市西湖区西湖文化广场", ((TextView) v(R.id.txt_repair_addr)).getText().toString());
        SeekBar fee = v(R.id.seekbar_servermoney);
        // The chosen place gives the fee slider a top of 100 and a start of 30.
        assertEquals(100, fee.getMax());
        assertEquals(30, fee.getProgress());
        // Progress 5 shows as 20 in both the fee and the total, so the amount shown is not the raw
        // progress.
        fee.setProgress(5);
        assertEquals("20", ((TextView) v(R.id.txt_servermoney)).getText().toString());
        assertEquals("20", ((TextView) v(R.id.txt_money)).getText().toString());
    }

    @Test
    public void deviceCheckAndWarrantyDecideTheFee() throws Exception {
        open();
        awaitCalls("app/device", 1);
        choosePlace("杭州市");
        ((ToggleButton) v(R.id.tb_yrt)).performClick();
        assertEquals(View.VISIBLE, v(R.id.repair_devid).getVisibility());
        // Picking "LJ10086001" checks it once; the form's own second setText of it hits the cache.
        typeDevice("L", 2, 1);
        // The first device is under warranty, so the fee row and the pay block are hidden.
        assertTrue(((ToggleButton) v(R.id.tb_bxq)).isToggleOn());
        assertEquals(View.GONE, v(R.id.layout_goodserr_servermoney).getVisibility());
        assertEquals(View.GONE, v(R.id.layout_pay).getVisibility());
        // The filtered list gives the id: "2" shows only the second device.
        typeDevice("2", 1, 2);
        assertEquals("LJ20017002", ((TextView) v(R.id.txtauto_dev_id)).getText().toString());
        assertFalse(((ToggleButton) v(R.id.tb_bxq)).isToggleOn());
        assertEquals(View.VISIBLE, v(R.id.layout_goodserr_servermoney).getVisibility());
        assertEquals("20", ((TextView) v(R.id.txt_servermoney)).getText().toString());
    }

    @Test
    public void photoUploadsShowsAndDeletes() throws Exception {
        open();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Both permissions are granted so the photo popup can start the gallery.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        v(R.id.add_repair_img).performClick();
        app.getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked image reads as three bytes, and the upload must store exactly those three
        // bytes.
        shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        final GridView grid = v(R.id.grid_img_upload);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The grid holds the uploaded photo as well as one more tile.
                return grid.getAdapter().getCount() == 2;
            }
        });
        String url = (String) grid.getAdapter().getItem(0);
        // Item 0 is the URL the upload returned, under the server's oss/ path.
        assertTrue(url.startsWith(server.url() + "oss/"));
        assertEquals(3, server.files.values().iterator().next().length);
        final ImageView tile = (ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.img);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return tile.getDrawable() != null;
            }
        });
        // Deleting the photo also removes the file from the server, which leaves a single tile.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_del).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 1;
            }
        });
        assertTrue(server.files.isEmpty());
    }

    @Test
    public void visitTimeIsKeptOrCleared() throws Exception {
        open();
        v(R.id.repair_making).performClick();
        // Accepting both dialogs sets a visit time and ticks the appointment box.
        for (int i = 0; i < 2; i++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((CheckBox) v(R.id.repair_making)).isChecked());
        assertFalse(((TextView) v(R.id.txt_repair_making_time)).getText().toString().isEmpty());
        chooseType();
        choosePlace("杭州市");
        // With a time set, the form sends type 1 and make_an_appointment 1.
        assertTrue(submit().contains("type=1, make_an_appointment=1"));
        // Picking repair_timer unticks the appointment, so the next request sends type 2 and
        // leaves make_an_appointment out.
        v(R.id.repair_timer).performClick();
        assertFalse(((CheckBox) v(R.id.repair_making)).isChecked());
        String sent = submit();
        assertTrue(sent.contains("type=2") && !sent.contains("make_an_appointment"));
    }

    @Test
    public void referRefusesInOrder() throws Exception {
        open();
        // The checks run in a fixed order: repair type, then device id when device entry is on,
        // then place, then whether the city is open. Each click shows the first check that fails.
        v(R.id.repair_refer).performClick();
        assertEquals("请选择报修类型", ShadowToast.getTextOfLatestToast());
        chooseType();
        ((ToggleButton) v(R.id.tb_yrt)).performClick();
        v(R.id.repair_refer).performClick();
        assertEquals("请输入设备ID", ShadowToast.getTextOfLatestToast());
        ((ToggleButton) v(R.id.tb_yrt)).performClick();
        v(R.id.repair_refer).performClick();
        assertEquals("请选择我的位置", ShadowToast.getTextOfLatestToast());
        choosePlace("北京市");
        v(R.id.repair_refer).performClick();
        assertEquals("北京市不在开放区", ShadowToast.getTextOfLatestToast());
        // No refusal sends anything to the server.
        assertEquals(0, calls("app/publish_maintenance"));
    }

    @Test
    public void balancePaysAndWaits() throws Exception {
        open();
        chooseType();
        choosePlace("杭州市");
        // Code 6 is the balance row. Without a platform device the order is not free, so it
        // carries the visit price of 30 and overdue=1.
        payWith(6);
        String sent = submit();
        assertTrue(sent, sent.contains("platform_product=0") && sent.contains("pay_type=6")
                && sent.contains("visit_price=30") && sent.contains("overdue=1") && sent.contains("classtype=21"));
        Intent waiting = assertWaiting(lastOrder().getString("id"));
        assertTrue(form.isFinishing());
        assertEquals(470.0, server.user(UID).getDoubleValue("balance"), 0.001);

        // Taken by a repairer, the new order opens from the waiting screen and in the list like any other.
        final ActivityWaitingOrder a = Robolectric.buildActivity(ActivityWaitingOrder.class, waiting).setup().get();
        // The waiting screen shows "已接单" once a repairer has taken the order. Its button then
        // opens the detail with the chosen type.
        await(() -> "已接单".equals(a.txtCenter.getText().toString()));
        a.findViewById(R.id.txt_order).performClick();
        Activity_repair_detail detail = detail(shadowOf(a).getNextStartedActivity(), calls("app/repair_order_details"));
        assertTrue(text(detail.findViewById(R.id.layout_repair_project), "水管") != null);
        // The new order appears in the list as the second row.
        View row = row(listView(openList()), 1);
        assertEquals("水电维修", shown(row, R.id.txt_repair_type));
    }

    @Test
    public void alipayAndWechatAnswerUnpaidAndTheFormStays() throws Exception {
        open();
        chooseType();
        choosePlace("杭州市");
        // The loop drains the activities the pickers started, so the null check below only
        // concerns what happened after submitting.
        while (shadowOf(form).getNextStartedActivity() != null) {
            // The pickers opened so far.
        }
        payWith(1);
        assertTrue(submit().contains("pay_type=1"));
        // An Alipay order stays in state 0. The failed payment only shows a toast and the form
        // stays open.
        assertEquals(0, lastOrder().getIntValue("state"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        payWith(7);
        assertTrue(submit().contains("pay_type=7"));
        // The WeChat payment shows the wx_client message, starts nothing and keeps the form open.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wx_client), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }

    @Test
    public void freeOrderWaitsWithItsId() throws Exception {
        platformDevice();
        String sent = submit();
        // A checked device under warranty makes the order free: overdue=0 and no visit price is
        // sent.
        assertTrue(sent, sent.contains("platform_product=1") && sent.contains("overdue=0")
                && sent.contains("dustbin_id=LJ10086001") && !sent.contains("visit_price"));
        assertWaiting(lastOrder().getString("id"));
    }

    @Test
    public void anIdTypedLongerInFrontIsCheckedAgain() throws Exception {
        platformDevice();
        ((AutoCompleteTextView) v(R.id.txtauto_dev_id)).getText().insert(0, "9");
        String sent = submit();
        assertTrue(sent, sent.contains("dustbin_id=9LJ10086001") && sent.contains("overdue=1"));
    }

    @Test
    public void aFailedDeviceCheckIsAskedAgainOnSubmit() throws Exception {
        // The device check fails with a 500 while the form is filled, so no warranty result is
        // kept for the chosen id.
        server.route("app/check_dustbin", req -> new StandInServer.Raw(500, ""));
        platformDevice();
        // With the normal routes back in place, submitting checks the id again. The device is then
        // found under warranty, so overdue=0.
        new RepairRoutes().register(server);
        String sent = submit();
        assertTrue(sent, sent.contains("dustbin_id=LJ10086001") && sent.contains("overdue=0"));
    }

    @Test
    public void emptyAnswersLeaveTheFormStanding() throws Exception {
        // These routes answer with a JSON null body. Nothing may crash on it, and the form must
        // not close.
        StandInServer.Handler none = req -> new StandInServer.Raw(200, "null");
        server.route("app/device", none);
        server.route("app/publish_maintenance", none);
        server.list("pay_types").clear();
        open();
        awaitCalls("app/device", 1);
        awaitCalls("app/payment", 1);
        chooseType();
        choosePlace("杭州市");
        submit();
        assertFalse(form.isFinishing());
        // With a null area price the chosen place gets no bounds, and the city is refused as not
        // open.
        server.route("app/area_price", none);
        choosePlace("杭州市");
        v(R.id.repair_refer).performClick();
        assertEquals("杭州市不在开放区", ShadowToast.getTextOfLatestToast());
    }
}
