/*
 * Drives the screen that waits for a repairer to take an order, and the repairer position screen.
 * The checks cover the map's location data, overlays, the info card, the centre title and the
 * order as stored on the server. Each test builds the activity, waits for its first app/userlonlat
 * request, and then polls for changes that arrive over the socket, such as the title text. Orders
 * are added straight into the server store with newOrder. After every test the process-wide socket
 * manager is reset, so no connection carries over into the next test.
 */
package cn.cyladex.lija.repair;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.socket.SocketRulesTest;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.common.app.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The waiting screen against the stand-in server and its dispatcher on 8087; the repairer's position screen. */
public class WaitingOrderTest extends RepairTestBase {

    /**
     * These screens connect through the same single socket manager as SocketRulesTest, so its
     * reset runs here too.
     */
    @After
    public void freshSocketManager() throws Exception {
        SocketRulesTest.freshManager();
    }

    /** A paid order (state 1) of the signed-in user, or an unpaid one (0) the dispatcher refuses. */
    private void newOrder(String id, int state) {
        // Appended to the store, so calling this twice with one id adds a second record. The
        // coordinates are the same ones the first test writes onto order 1001.
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("uid", UID);
        o.put("state", state);
        o.put("lat", 30.2745);
        o.put("lon", 120.1560);
        server.store.getJSONArray("repair_orders").add(o);
    }

    /**
     * Waits for a userlonlat count of 1, so this is meant for the first screen opened in a test.
     */
    private ActivityController<ActivityWaitingOrder> open(String orderId) throws Exception {
        ActivityController<ActivityWaitingOrder> c = Robolectric.buildActivity(ActivityWaitingOrder.class,
                new Intent().putExtra("orderId", orderId)).setup();
        awaitCalls("app/userlonlat", 1);
        return c;
    }

    static BaiduMap map(android.app.Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    static List<Overlay> markers(android.app.Activity a) {
        return map(a).getOverlays();
    }

    /**
     * Advances the main looper by two seconds, so posted work due within that time runs, such as
     * map animations, before the map is read.
     */
    static void finishAnimation() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static String cardText(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** From the list: the unpaid order's detail, paid from balance, opens the waiting screen for it. */
    @Test
    public void paidOrderIsTakenByTheNearestRepairer() throws Exception {
        // These preference values are the device position that the map's location data must equal,
        // to within 1e-9, further down.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("standin_lat", "30.2750").putString("standin_lon", "120.1570").commit();
        // Gives order 1001 the same coordinates newOrder uses for its orders.
        order("1001").put("lat", 30.2745);
        order("1001").put("lon", 120.1560);
        Activity_list_order_repair list = openList();
        // Row 0 of the third tab is the unpaid order that this test pays.
        tab(list, R.id.txt_order_head_3);
        Activity_repair_detail unpaid = openDetail(list, 0);
        pay(unpaid, "余额支付");
        // After the balance payment request, the detail starts the waiting screen, and that Intent
        // is taken from the detail.
        awaitCalls("Shopping/repair_order_pay", 1);
        ActivityController<ActivityWaitingOrder> c = Robolectric.buildActivity(ActivityWaitingOrder.class,
                shadowOf(unpaid).getNextStartedActivity()).setup();
        awaitCalls("app/userlonlat", 1);
        final ActivityWaitingOrder a = c.get();
        assertEquals(30.2750, map(a).getLocationData().latitude, 1e-9);
        assertEquals(120.1570, map(a).getLocationData().longitude, 1e-9);
        assertEquals(4, markers(a).size());
        // Acceptance arrives over the socket, so the title is polled instead of read once.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已接单".equals(a.txtCenter.getText().toString());
            }
        });
        // After acceptance the map centres on 30.2790, 120.1600. That is the same point the
        // position screen shows for repairer 20001 in masterPositionIsCentredAndMarked.
        assertEquals(new LatLng(30.2790, 120.1600).toString(), map(a).getMapStatus().target.toString());
        // The info card is read only after the animation time has passed.
        finishAnimation();
        View card = map(a).getInfoWindow().getView();
        assertEquals("李强", cardText(card, R.id.txt_name));
        assertEquals("13900000002", cardText(card, R.id.txt_call));
        assertEquals("LJ0001", cardText(card, R.id.txt_worker_no));
        assertEquals("128单", cardText(card, R.id.txt_server_type));
        assertEquals(5f, ((RatingBar) card.findViewById(R.id.ratingbar)).getRating(), 0f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_info).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_wave).getVisibility());
        // The stored order has moved to state 2 and names repairer 20001 under user5.
        JSONObject stored = order("1001");
        assertEquals(2, stored.getIntValue("state"));
        assertEquals("20001", stored.getJSONObject("user5").getString("id"));

        // The permission is granted first, so the tap starts the dial Intent instead of asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        card.findViewById(R.id.txt_call).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getData().toString());

        // The order button opens the detail with KEY_id and also finishes the waiting screen.
        a.findViewById(R.id.txt_order).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_repair_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("KEY_id"));
        assertTrue(a.isFinishing());
        // The screen is torn down before the list is reopened. The first tab's label then carries
        // the count 2 on its second line.
        c.pause().stop().destroy();
        assertEquals("待确认\n2", shown(openList(), R.id.txt_order_head_1));
    }

    @Test
    public void tappingAMarkerShowsItsRepairer() throws Exception {
        // With state 0 the order is unpaid, so tapping a marker must neither change the title nor
        // change the stored state.
        newOrder("R9002", 0);
        // The repairers' reply arrives before the map is laid out: its markers still show once it is.
        ActivityController<ActivityWaitingOrder> c = Robolectric.buildActivity(ActivityWaitingOrder.class,
                new Intent().putExtra("orderId", "R9002")).create().start().postCreate(null).resume();
        awaitCalls("app/userlonlat", 1);
        c.visible();
        ActivityWaitingOrder a = c.get();
        // Waits for the abc/index request before reading markers. Its reply came before layout, as
        // the comment above notes.
        awaitCalls("abc/index", 1);
        MapView mapView = (MapView) a.findViewById(R.id.bmapView);
        // Projects the second overlay's position to screen pixels and checks the point lies inside
        // the map view, so the tap below lands on the map.
        Point p = map(a).getProjection().toScreenLocation(((Marker) markers(a).get(1)).getPosition());
        assertTrue(p.toString(), p.x > 0 && p.x < mapView.getWidth() && p.y > 0 && p.y < mapView.getHeight());
        int[] at = new int[2];
        // The events are sent to the root view, so the map's offset in the window is added to the
        // projected point.
        mapView.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make one tap.
        mapView.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + p.x, at[1] + p.y, 0));
        mapView.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + p.x, at[1] + p.y, 0));
        finishAnimation();
        assertEquals("张伟", cardText(map(a).getInfoWindow().getView(), R.id.txt_name));
        assertEquals("等待接单", a.txtCenter.getText().toString());
        assertEquals(0, server.find("repair_orders", "id", "R9002").getIntValue("state"));
        c.pause().stop().destroy();
    }

    @Test
    public void refusedSocketLoginReachesTheScreen() throws Exception {
        // Signs in as a uid that does not own the order. The test expects the socket login to be
        // refused and no repairer request to follow.
        MyApplication.getInstance().setUid("99999");
        newOrder("R9003", 1);
        ActivityController<ActivityWaitingOrder> c = open("R9003");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("onWebSocketLogin:false");
            }
        });
        assertEquals(0, calls("abc/index"));
        c.pause().stop().destroy();
    }

    /**
     * Matches whole messages logged under the ActivityWaitingOrder tag. ShadowLog holds the logs
     * of the current test.
     */
    static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActivityWaitingOrder")) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void masterPositionIsCentredAndMarked() throws Exception {
        Activity_list_order_repair list = openList();
        // Row 0 of the first list page has a "师傅位置" button, and its Intent carries the repairer's
        // userId.
        click(row(listView(list), 0), "师傅位置");
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("20001", intent.getStringExtra("userId"));
        ActivityController<ActivityFixLocation> c = Robolectric.buildActivity(ActivityFixLocation.class, intent).setup();
        // After app/sel_user the screen centres on the repairer at zoom 18 and shows exactly one
        // marker there.
        awaitCalls("app/sel_user", 1);
        ActivityFixLocation a = c.get();
        assertEquals("师傅位置", a.txtCenter.getText().toString());
        assertEquals(new LatLng(30.2790, 120.1600).toString(), map(a).getMapStatus().target.toString());
        assertEquals(18f, map(a).getMapStatus().zoom, 0f);
        assertEquals(1, markers(a).size());
        assertEquals(new LatLng(30.2790, 120.1600).toString(), ((Marker) markers(a).get(0)).getPosition().toString());
        c.pause().stop().destroy();
    }

    /** parserReciverMsg acts only on ID "SERVER" with TYPE "2"; anything else, or bad JSON, leaves the screen. */
    @Test
    public void onlyTheServersAcceptanceIsActedOn() throws Exception {
        newOrder("R9004", 0);
        // Messages are passed straight to onWebSocketMsg, without the socket, so each one is
        // handled before the next line runs.
        ActivityController<ActivityWaitingOrder> c = open("R9004");
        ActivityWaitingOrder a = c.get();
        // The shared tail of each message: the MSG object and the closing braces. pic holds the
        // text "null".
        String msg = "\"MSG\":{\"id\":\"20002\",\"phone\":\"1\",\"count\":3,\"number\":\"N\",\"star\":2,\"pic\":\"null\",\"realname\":\"R\"}}";
        // Wrong sender, then wrong TYPE, then cut-off JSON: none of them may change the title or
        // open an info window.
        a.onWebSocketMsg("{\"ID\":\"20002\",\"TYPE\":\"2\"," + msg);
        a.onWebSocketMsg("{\"ID\":\"SERVER\",\"TYPE\":\"1\"," + msg);
        a.onWebSocketMsg("{\"ID\":\"SERVER\"");
        finishAnimation();
        assertEquals("等待接单", a.txtCenter.getText().toString());
        assertNull(map(a).getInfoWindow());
        a.onWebSocketMsg("{\"ID\":\"SERVER\",\"TYPE\":\"2\"," + msg);
        // The accepted message sets the title at once. The card shows realname, and count followed
        // by "单", so a count of 3 reads "3单".
        assertEquals("已接单", a.txtCenter.getText().toString());
        finishAnimation();
        View card = map(a).getInfoWindow().getView();
        assertEquals("R", cardText(card, R.id.txt_name));
        assertEquals("3单", cardText(card, R.id.txt_server_type));
        c.pause().stop().destroy();
    }
}
