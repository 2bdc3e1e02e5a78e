/*
 * Tests the process-wide WebSocketConnectManager and the LatlngOverlay repairer markers. Socket
 * tests attach a Recorder that writes each callback as a string, then poll those strings until the
 * expected one appears. After each test, freshManager disconnects, pumps the main looper so the
 * close is handled, and overwrites the manager's private fields through reflection. Overlay tests
 * pass twelve entries, one of them null, and check which list indexes become markers and how ids
 * map back to positions.
 */
package cn.cyladex.lija.socket;

import android.os.Looper;

import cn.cyladex.lija.AppTestBase;
import cn.landerix.BeanMaintenace;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.overlayutil.LatlngOverlay;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The socket manager's move from the order socket to the water heater; the repairer overlay's cap and id lookup. */
public class SocketRulesTest extends AppTestBase {

    /**
     * The manager is one per process: closes its socket, lets the close arrive, and leaves it as a new
     * process has it (no connection, no listeners, port 8088), so no later test meets this test's socket.
     */
    @After
    public void freshSocketManager() throws Exception {
        freshManager();
    }

    /**
     * Public so other test classes that share the manager can reset it too.
     */
    public static void freshManager() throws Exception {
        WebSocketConnectManager manager = WebSocketConnectManager.getInstance();
        manager.disconnect();
        // Twenty-five rounds of a 20 ms sleep followed by a main-looper idle, about half a second
        // in all, so the close is handled before the fields are reset.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        set(manager, "mConnection", null);
        set(manager, "port", 8088);
        set(manager, "onWebSocketListenerList", new ArrayList<OnWebSocketListener>());
    }

    private static void set(Object o, String name, Object value) throws Exception {
        // getDeclaredField looks only at fields declared on the runtime class itself. A renamed or
        // inherited field throws NoSuchFieldException.
        Field field = o.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(o, value);
    }

    /**
     * Records close, login and message callbacks in arrival order. Connect callbacks are ignored.
     */
    static class Recorder implements OnWebSocketListener {
        final List<String> events = new ArrayList<>();

        public void onWebSocketConnect(boolean islogin) {
        }

        public void onWebSocketClose() {
            events.add("close");
        }

        public void onWebSocketLogin(boolean islogin) {
            events.add("login:" + islogin);
        }

        public void onWebSocketMsg(String msg) {
            events.add("msg:" + msg);
        }
    }

    @Test
    public void theDeviceFormGoesToTheWaterHeaterAfterTheOrderSocket() throws Exception {
        final Recorder order = new Recorder();
        final WebSocketConnectManager manager = WebSocketConnectManager.getInstance();
        // The order form passes a port. The device form used below passes an id string and a
        // listener but no port.
        manager.initAndStart(order, 8087);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order.events.contains("login:true");
            }
        });
        manager.disconnect();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Field field = manager.getClass().getDeclaredField("mConnection");
                field.setAccessible(true);
                // mConnection is held as a Reference, so get() unwraps the connection before
                // isConnected is checked.
                return !((java.lang.ref.Reference<de.tavendo.autobahn.WebSocketConnection>) field.get(manager)).get().isConnected();
            }
        });
        final Recorder heater = new Recorder();
        manager.initAndStart("4C4A3130303836303031", heater);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heater.events.toString().contains("SETTEMP");
            }
        });
    }

    @Test
    public void aClosedConnectionOutlivesACollectionAndReconnects() throws Exception {
        final Recorder order = new Recorder();
        WebSocketConnectManager manager = WebSocketConnectManager.getInstance();
        manager.initAndStart(order, 8087);
        await(() -> order.events.contains("login:true"));
        manager.disconnect();
        await(() -> order.events.contains("close"));
        // Running a collection between the close and the reconnect checks that the Reference still
        // yields the connection that reconnect needs.
        System.gc();
        manager.reconnect();
        // A second login:true shows that reconnect reports to the same listener again.
        await(() -> java.util.Collections.frequency(order.events, "login:true") == 2);
    }

    /**
     * Longitude is fixed at 120.15 and latitude is varied per index, so each marker has its own
     * point.
     */
    static BeanMaintenace repairer(String id, double lat) {
        BeanMaintenace m = new BeanMaintenace();
        m.setId(id);
        m.setLat(lat);
        m.setLon(120.15);
        return m;
    }

    @Test
    public void overlayCapsAtTenAndFindsById() {
        BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        LatlngOverlay overlay = new LatlngOverlay(map);
        List<BeanMaintenace> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Index 3 is null, which leaves 11 real entries. Dividing by 100.0 spaces latitudes
            // 0.01 apart, so index 7 gets 30.27.
            list.add(i == 3 ? null : repairer("m" + i, 30.2 + i / 100.0));
        }
        overlay.setData(list);
        List<Integer> indexes = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            indexes.add(o.getExtraInfo().getInt("index"));
        }
        // Ten markers: the null at 3 is skipped and index 11 is dropped. Each marker keeps its
        // list index in its extra info.
        assertEquals("[0, 1, 2, 4, 5, 6, 7, 8, 9, 10]", indexes.toString());

        // With index 3 filled, the count is still ten, now indexes 0 to 9.
        list.set(3, repairer("m3", 30.23));
        overlay.setData(list);
        assertEquals(10, map.getOverlays().size());
        // queryPosition gives the list index for an id and -1 for an id that is not in the list.
        assertEquals(7, overlay.queryPosition("m7"));
        assertEquals(-1, overlay.queryPosition("zz"));
    }

    @Test
    public void overlayFindsIdsPastNullsAndPastItsMarkers() {
        LatlngOverlay overlay = new LatlngOverlay(new MapView(RuntimeEnvironment.getApplication()).getMap());
        List<BeanMaintenace> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            list.add(i == 3 ? null : repairer("m" + i, 30.2 + i / 100.0));
        }
        overlay.setData(list);
        // Lookup works past the null at 3 and beyond the ten-marker cap, so m11 gives 11.
        assertEquals(7, overlay.queryPosition("m7"));
        assertEquals(11, overlay.queryPosition("m11"));
    }
}
