/*
 * Stand-in for the app's backend (not rebuilt): an in-memory store seeded from stubs/server/seed.json,
 * served over HTTP on 127.0.0.1 by OkHttp's MockWebServer. Each path the app calls has a handler that
 * computes its answer from the store and the request. The envelope is {code, msg, status, data}; a
 * POST reply's data that is not an array is DES-encoded as com.net.okhttp.utils.Des reads it.
 * Run alone: see README.md.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInServer {

    /** One request as the handlers see it. */
    public static class Req {
        public String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> arrays = new LinkedHashMap<>();
        public byte[] body;

        public String get(String key) {
            return params.get(key);
        }

        public int getInt(String key, int def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }
    }

    public interface Handler {
        /** The reply: an envelope from reply(...), or a Raw body. */
        Object handle(Req req) throws Exception;
    }

    /** A body sent as it is. */
    public static class Raw {
        final int status;
        final String body;
        byte[] bytes;

        public Raw(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public Raw(int status, byte[] bytes) {
            this(status, "");
            this.bytes = bytes;
        }
    }

    /** Each part of the app adds its paths here. */
    public interface Routes {
        void register(StandInServer server);
    }

    private static final String DES_KEY = "lija2017";

    public final JSONObject store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final MockWebServer http = new MockWebServer();
    public final List<String> log = new ArrayList<>();
    /** Websocket stand-ins on the fixed ports the app names, started and stopped with the server. */
    private final Map<Integer, Dispatcher> sockets = new LinkedHashMap<>();
    private final List<MockWebServer> socketServers = new ArrayList<>();
    /** The stored files (picture uploads), by path. */
    public final Map<String, byte[]> files = new HashMap<>();

    public StandInServer() throws Exception {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        store = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8));
        new CoreRoutes().register(this);
        new DispatchRoutes().register(this);
        new PartsRoutes().register(this);
        new RepairOrderRoutes().register(this);
        new AccountRoutes().register(this);
        new ShopRoutes().register(this);
        new DeviceRoutes().register(this);
        new RepairRoutes().register(this);
        socket(8088, new WaterHeaterSocket(this));
    }

    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(), handler);
    }

    /** A websocket stand-in on 127.0.0.1:port; its dispatcher answers the upgrade. */
    public void socket(int port, Dispatcher dispatcher) {
        sockets.put(port, dispatcher);
    }

    /** Starts on a free port of 127.0.0.1 (or the given one) and gives the base address. */
    public String start(int port) throws Exception {
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serve(request);
            }
        });
        http.start(InetAddress.getByName("127.0.0.1"), port);
        for (Map.Entry<Integer, Dispatcher> socket : sockets.entrySet()) {
            // The port is fixed: another run on this machine may hold it for a while.
            for (int attempt = 1; ; attempt++) {
                MockWebServer server = new MockWebServer();
                server.setDispatcher(socket.getValue());
                try {
                    server.start(InetAddress.getByName("127.0.0.1"), socket.getKey());
                    socketServers.add(server);
                    break;
                } catch (java.net.BindException e) {
                    if (attempt == 50) {
                        System.err.println("stand-in websocket: port " + socket.getKey() + " is in use");
                        break;
                    }
                    Thread.sleep(200);
                }
            }
        }
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getPort() + "/";
    }

    public void shutdown() throws Exception {
        for (Dispatcher dispatcher : sockets.values()) {
            dispatcher.shutdown();
        }
        for (MockWebServer server : socketServers) {
            server.shutdown();
        }
        http.shutdown();
    }

    private synchronized MockResponse serve(RecordedRequest request) {
        try {
            Req req = new Req();
            req.method = request.getMethod();
            HttpUrl url = request.getRequestUrl();
            req.path = url.encodedPath().substring(1);
            for (String name : url.queryParameterNames()) {
                put(req, name, url.queryParameter(name));
            }
            req.body = request.getBody().readByteArray();
            String type = request.getHeader("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(req.body, StandardCharsets.UTF_8).split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    put(req, URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            log.add(req.method + " " + req.path + " " + req.params);
            Handler handler = routes.get(req.path.toLowerCase());
            if (handler == null && req.path.indexOf('/') > 0) {
                // A route "dir/*" serves every path under dir/.
                handler = routes.get(req.path.substring(0, req.path.indexOf('/') + 1).toLowerCase() + "*");
            }
            if (handler == null) {
                return new MockResponse().setResponseCode(404);
            }
            Object out = handler.handle(req);
            if (out instanceof Raw && ((Raw) out).bytes != null) {
                return new MockResponse().setResponseCode(((Raw) out).status)
                        .setBody(new okio.Buffer().write(((Raw) out).bytes));
            }
            if (out instanceof Raw) {
                return new MockResponse().setResponseCode(((Raw) out).status).setBody(((Raw) out).body);
            }
            JSONObject envelope = (JSONObject) out;
            Object data = envelope.get("data");
            if ("POST".equals(req.method) && data != null && !(data instanceof JSONArray)) {
                envelope.put("data", encode(data instanceof String ? (String) data
                        : JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect)));
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect));
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private static void put(Req req, String key, String value) {
        if (key.endsWith("[]")) {
            String name = key.substring(0, key.length() - 2);
            if (!req.arrays.containsKey(name)) {
                req.arrays.put(name, new ArrayList<String>());
            }
            req.arrays.get(name).add(value);
        } else {
            req.params.put(key, value);
        }
    }

    public static String encode(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static JSONObject reply(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("status", code);
        o.put("data", data);
        return o;
    }

    public static JSONObject ok(Object data) {
        return reply(1, "", data);
    }

    public static JSONObject fail(String msg) {
        return reply(0, msg, null);
    }

    /** The pay request WeChat's SDK is started with, for the payment's number. */
    public static JSONObject wxPayData(String payNo) {
        JSONObject wx = new JSONObject(true);
        wx.put("appid", "WX_APP_ID");
        wx.put("partnerid", "standin");
        wx.put("prepay_id", "wx" + payNo);
        wx.put("nonce_str", Long.toHexString(System.nanoTime()));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("package", "Sign=WXPay");
        // The sign is fixed text here, whereas WeChat's pay request carries a signature computed
        // over its other fields.
        wx.put("sign", "standin");
        return wx;
    }

    /** The list under the key of the store. */
    public JSONArray list(String key) {
        return store.getJSONArray(key);
    }

    /** The row of the list whose field equals the value, or null. */
    public JSONObject find(String key, String field, Object value) {
        for (Object o : list(key)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    public JSONObject user(String uid) {
        return find("users", "id", uid);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        System.out.println("stand-in server at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        Thread.currentThread().join();
    }
}
