/*
 * Stand-in water heater (a device, not rebuilt): the websocket on 127.0.0.1:8088, one of the
 * server's websocket stand-ins (StandInServer.socket). A login {TYPE:1, ID:uid} of a stored user is answered "hi!\n". A message
 * {TYPE:2, TO:device_no, MSG} to a device the user bound that has a "heater" state applies
 * "switch:", "eheating:" or "temp:" to that state (a heartbeat has no MSG), and the device answers
 * with its status {ID, MSG, ALL}: MSG the "KEY:VALUE" list, ALL its status bytes, the third one
 * holding the e-heating bit (0x10).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class WaterHeaterSocket extends Dispatcher {
    private final StandInServer s;
    private final List<WebSocket> open = new CopyOnWriteArrayList<>();

    public WaterHeaterSocket(StandInServer s) {
        this.s = s;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private String uid;

            @Override
            public void onOpen(WebSocket socket, Response response) {
                open.add(socket);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
                open.remove(socket);
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                synchronized (s) {
                    s.log.add("WS 8088 " + text);
                    JSONObject in = JSON.parseObject(text);
                    if (in.getIntValue("TYPE") == 1) {
                        uid = s.user(in.getString("ID")) == null ? null : in.getString("ID");
                        socket.send(uid != null ? DispatchRoutes.LOGIN_OK : DispatchRoutes.LOGIN_REFUSED);
                        return;
                    }
                    JSONObject device = s.find("devices", "device_no", in.getString("TO"));
                    if (uid == null || device == null || !uid.equals(device.getString("uid"))
                            || device.getJSONObject("heater") == null) {
                        return;
                    }
                    JSONObject heater = device.getJSONObject("heater");
                    String msg = in.getString("MSG");
                    if (msg != null && msg.indexOf(':') > 0) {
                        String key = msg.substring(0, msg.indexOf(':'));
                        int value = Integer.parseInt(msg.substring(msg.indexOf(':') + 1));
                        heater.put("temp".equals(key) ? "settemp" : key, value);
                    }
                    socket.send(status(device, heater));
                }
            }
        });
    }

    private String status(JSONObject device, JSONObject heater) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("TYPE", 2);
        out.put("ID", device.getString("device_no"));
        out.put("TO", device.getString("uid"));
        out.put("MSG", "SWITCH:" + heater.getIntValue("switch") + ",SETTEMP:" + heater.getIntValue("settemp")
                + ",TIME:" + new SimpleDateFormat("H.mm.ss").format(new Date()) + ",RSSI:10"
                + ",CURRENTTEMP:" + heater.getIntValue("currenttemp") + ",FAULTMSG:" + heater.getString("fault"));
        out.put("ALL", String.format("81 00 %02x ec ee a0 a0 00 00 00 00 00 00 00 56 0e|"
                + "81 01 21 4c 30 46 45 ff ff ff ff ff ff 2a 2f 60", heater.getIntValue("eheating") == 1 ? 0x10 : 0));
        return JSON.toJSONString(out);
    }

    @Override
    public void shutdown() {
        for (WebSocket socket : open) {
            socket.close(1001, null);
        }
    }
}
