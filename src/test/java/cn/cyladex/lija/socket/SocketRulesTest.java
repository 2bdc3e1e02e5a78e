package cn.cyladex.lija.socket;

import cn.cyladex.lija.AppTestBase;
import cn.landerix.BeanMaintenace;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.overlayutil.LatlngOverlay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The socket's text frames (WebSocketConnectManager) and the repairer overlay's cap and id lookup. */
public class SocketRulesTest extends AppTestBase {

    static class Recorder implements OnWebSocketListener {
        final List<String> events = new ArrayList<>();

        public void onWebSocketConnect(boolean islogin) {
        }

        public void onWebSocketClose() {
        }

        public void onWebSocketLogin(boolean islogin) {
            events.add("login:" + islogin);
        }

        public void onWebSocketMsg(String msg) {
            events.add("msg:" + msg);
        }
    }

    @Test
    public void textFrames() throws Exception {
        final Recorder r = new Recorder();
        WebSocketConnectManager manager = WebSocketConnectManager.getInstance();
        manager.initAndStart(r, 8087);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return r.events.contains("login:true");
            }
        });
        manager.webSocketConnectionHandler.onTextMessage("{\"ID\":\"SERVER\"}");
        manager.webSocketConnectionHandler.onTextMessage("用户不存在 或 密码错误");
        manager.webSocketConnectionHandler.onTextMessage("hi!");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return r.events.size() >= 3;
            }
        });
        manager.disconnect();
        assertEquals("[login:true, msg:{\"ID\":\"SERVER\"}, login:false]", r.events.toString());
    }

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
            list.add(i == 3 ? null : repairer("m" + i, 30.2 + i / 100.0));
        }
        overlay.setData(list);
        List<Integer> indexes = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            indexes.add(o.getExtraInfo().getInt("index"));
        }
        assertEquals("[0, 1, 2, 4, 5, 6, 7, 8, 9, 10]", indexes.toString());

        list.set(3, repairer("m3", 30.23));
        overlay.setData(list);
        assertEquals(10, map.getOverlays().size());
        assertEquals(7, overlay.queryPosition("m7"));
        assertEquals(-1, overlay.queryPosition("zz"));
    }
}
