/*
 * Stand-in backend: repairers on the map and the order dispatcher. app/userlonlat lists the repairers
 * nearest the order first, app/sel_user gives a repairer's (or user's) record with its position, and the
 * websocket on 127.0.0.1:8087 logs users in ("hi!\n", or the refusal for an unknown ID); abc/index then
 * has the nearest repairer take the paid order (state 1 -> 2, user5 = the repairer's record) and sends the user
 * {"ID":"SERVER","TYPE":"2","MSG":{id, phone, count, number, star, pic, realname}}.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class DispatchRoutes implements StandInServer.Routes {
    /** The repair orders (as the repair order routes keep them) and the repairers. */
    static final String ORDERS = "repair_orders";
    static final String REPAIRERS = "repairers";
    static final int PORT = 8087;
    static final String LOGIN_OK = "hi!\n";
    static final String LOGIN_REFUSED = "用户不存在 或 密码错误";

    /** Signed-in users' sockets by uid. */
    private final Map<String, WebSocket> sessions = new ConcurrentHashMap<>();

    @Override
    public void register(final StandInServer s) {
        s.route("app/userlonlat", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(s, req);
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                return StandInServer.ok(new JSONArray(new ArrayList<Object>(nearest(s, order))));
            }
        });
        s.route("app/sel_user", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject row = s.find(REPAIRERS, "id", req.get("uid"));
                if (row == null) {
                    row = s.user(req.get("uid"));
                }
                return row == null ? StandInServer.fail("用户不存在") : StandInServer.ok(row);
            }
        });
        s.route("abc/index", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(s, req);
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                if (order.getIntValue("state") != 1) {
                    return StandInServer.fail("订单不在待接单状态");
                }
                List<JSONObject> near = nearest(s, order);
                if (near.isEmpty()) {
                    return StandInServer.fail("附近没有师傅");
                }
                JSONObject master = near.get(0);
                order.put("state", 2);
                order.put("user5", master.clone());
                order.put("accept_time", RepairOrderRoutes.now());
                JSONObject msg = new JSONObject(true);
                for (String key : new String[]{"id", "phone", "count", "number", "star", "pic", "realname"}) {
                    msg.put(key, master.get(key));
                }
                JSONObject accepted = new JSONObject(true);
                accepted.put("ID", "SERVER");
                accepted.put("TYPE", "2");
                accepted.put("MSG", msg);
                WebSocket socket = sessions.get(req.get("uid"));
                if (socket != null) {
                    socket.send(accepted.toJSONString());
                }
                return StandInServer.reply(1, "已派单", null);
            }
        });
        s.socket(PORT, new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        JSONObject cmd = JSON.parseObject(text);
                        if (cmd.getIntValue("TYPE") != 1) {
                            return;
                        }
                        String id = cmd.getString("ID");
                        boolean known;
                        // Login needs only an ID that belongs to a known user; no other field of
                        // the message is read.
                        synchronized (s) {
                            known = s.user(id) != null;
                        }
                        if (known) {
                            sessions.put(id, ws);
                            ws.send(LOGIN_OK);
                        } else {
                            ws.send(LOGIN_REFUSED);
                        }
                    }

                    @Override
                    public void onClosing(WebSocket ws, int code, String reason) {
                        ws.close(1000, null);
                        sessions.values().remove(ws);
                    }

                    @Override
                    public void onFailure(WebSocket ws, Throwable t, Response response) {
                        sessions.values().remove(ws);
                    }
                });
            }

            @Override
            public void shutdown() {
                for (WebSocket ws : sessions.values()) {
                    ws.close(1001, null);
                }
                sessions.clear();
            }
        });
    }

    private static JSONObject order(StandInServer s, StandInServer.Req req) {
        return s.store.containsKey(ORDERS) ? s.find(ORDERS, "id", req.get("oid")) : null;
    }

    /** The repairers, nearest the order first. */
    private static List<JSONObject> nearest(StandInServer s, JSONObject order) {
        final double lat = order.getDoubleValue("lat");
        final double lon = order.getDoubleValue("lon");
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.list(REPAIRERS)) {
            rows.add((JSONObject) o);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(a, lat, lon), distance(b, lat, lon));
            }
        });
        return rows;
    }

    /** Kilometres along the earth between the row's position and the point. */
    static double distance(JSONObject row, double lat, double lon) {
        double la1 = Math.toRadians(row.getDoubleValue("lat"));
        double la2 = Math.toRadians(lat);
        double dLat = la2 - la1;
        double dLon = Math.toRadians(lon - row.getDoubleValue("lon"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }
}
