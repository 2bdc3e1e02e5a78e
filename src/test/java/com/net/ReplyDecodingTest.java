/*
 * Checks how reply bodies from StandInServer reach each callback type: decoded POST data, GET
 * bodies, plain text, replies that fail to parse, unrouted paths, and toasts of the reply message.
 * Each test maps a path to a canned reply with route(), sends a request built by OkHttpUtils, and
 * waits in run() until the callback's onAfter has added "after" to events. Every callback records
 * into that one list, so the assertions read events.get(0) as the first thing the request
 * delivered. Tests that call execute() themselves must clear events first, as run() does.
 */
package com.net;

import android.support.v4.app.FragmentActivity;

import cn.cyladex.lija.AppTestBase;
import cn.landerix.BeanPayType;
import cn.net.LijiaGenericsCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.app.VersionModel;
import com.net.beanbase.Bean;
import com.net.beanbase.DataBean;
import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.callback.Callback;
import com.net.okhttp.callback.DataCallback;
import com.net.okhttp.callback.JsonCallback;
import com.net.okhttp.callback.ResponseCallback;
import com.net.okhttp.request.RequestCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** How replies reach the callers: decoding of POST data, GET as it is, messages and failures. */
public class ReplyDecodingTest extends AppTestBase {

    /** What a request delivered, in order. */
    private final List<Object> events = new ArrayList<>();

    /**
     * Every request to the path gets the same reply object, whatever its method or parameters.
     */
    private void route(String path, final Object reply) {
        server.route(path, new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                return reply;
            }
        });
    }

    /**
     * Clearing first matters: an "after" left from an earlier request would end the wait at once,
     * and the assertions would read old events.
     */
    private void run(RequestCall call, Callback<?> callback) throws Exception {
        events.clear();
        call.execute(callback);
        // The wait ends only once some callback has added "after". Every callback here adds it in
        // onAfter, so the wait covers the whole delivery.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("after");
            }
        });
    }


    @Test
    public void postObjectIsDecodedAndGetIsReadAsItIs() throws Exception {
        // The same path goes by POST and by GET through one callback type. Both must end with
        // version name 1.1, so the caller gets the same bean whichever way the body was sent.
        for (RequestCall call : new RequestCall[]{OkHttpUtils.post().setPath("app/version").build(),
                OkHttpUtils.get().setPath("app/version").build()}) {
            run(call, new LijiaGenericsCallback<DataBean<VersionModel>>() {
                @Override
                public void onResponse(DataBean<VersionModel> response, int id) {
                    events.add(response.getData().getVersionName());
                }

                @Override
                public void onAfter(int id) {
                    events.add("after");
                }
            });
            assertEquals("1.1", events.get(0));
        }
    }

    @Test
    public void aDataCallbackSubclassParses() throws Exception {
        // A DataCallback subclass that reads only the reply's code, which is expected to be 1.
        run(OkHttpUtils.get().setPath("app/version").build(), new DataCallback() {
            @Override
            public void onResponse(DataBean<org.json.JSONObject> response, int id) {
                events.add(response.getCode());
            }

            @Override
            public void onAfter(int id) {
                events.add("after");
            }
        });
        assertEquals(1, events.get(0));
    }

    @Test
    public void postArrayAndStringDataAndTheMessage() throws Exception {
        // One pay type, with id 6 and name 余额, is sent as a one-element array so that the reply
        // decodes into a ListBean.
        JSONObject type = new JSONObject();
        type.put("id", 6);
        type.put("setval", 6);
        type.put("name", "余额");
        JSONArray types = new JSONArray();
        types.add(type);
        route("test/list", StandInServer.reply(1, "已获取", types));
        run(OkHttpUtils.post().setPath("test/list").build(), new LijiaGenericsCallback<ListBean<BeanPayType>>() {
            @Override
            public void onResponse(ListBean<BeanPayType> response, int id) {
                // The toast assertion below depends on super's handling: the reply's message 已获取
                // is expected as the latest toast.
                super.onResponse(response, id);
                events.add(response.getData().get(0).getName());
            }

            @Override
            public void onAfter(int id) {
                events.add("after");
            }
        });
        assertEquals("余额", events.get(0));
        assertEquals("已获取", ShadowToast.getTextOfLatestToast());

        route("test/text", StandInServer.ok("partner=\"2088\"&sign=abc"));
        // Built with false, this callback is expected to hand the plain text back as data
        // unchanged, with its quotes and ampersand included.
        run(OkHttpUtils.post().setPath("test/text").build(), new LijiaGenericsCallback<DataBean>(false) {
            @Override
            public void onResponse(DataBean response, int id) {
                events.add(response.getData().toString());
            }

            @Override
            public void onAfter(int id) {
                events.add("after");
            }
        });
        assertEquals("partner=\"2088\"&sign=abc", events.get(0));
    }

    @Test
    public void repliesThatDoNotParse() throws Exception {
        // One callback serves all three requests. Because run() clears events each time, index 0
        // is always the current request's first event.
        LijiaGenericsCallback<Bean> callback = new LijiaGenericsCallback<Bean>() {
            @Override
            public void onResponse(Bean response, int id) {
                events.add(response == null ? "null" : "bean");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                events.add("error");
            }

            @Override
            public void onAfter(int id) {
                events.add("after");
            }
        };
        // An HTML body with status 200 is expected to reach onResponse with null rather than
        // onError.
        route("test/html", new StandInServer.Raw(200, "<html>busy</html>"));
        run(OkHttpUtils.get().setPath("test/html").build(), callback);
        assertEquals("null", events.get(0));

        // Valid JSON whose data the POST decoding cannot handle is expected to end in onError
        // instead.
        route("test/bad", new StandInServer.Raw(200, "{\"code\":1,\"data\":\"not-des\"}"));
        run(OkHttpUtils.post().setPath("test/bad").build(), callback);
        assertEquals("error", events.get(0));

        // A path with no route: onError comes first, then onAfter.
        run(OkHttpUtils.post().setPath("test/missing").build(), callback);
        assertEquals("error", events.get(0));
        assertEquals("after", events.get(1));
    }

    @Test
    public void responseCallbackEndsOnAStoppedScreen() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        final CountDownLatch stopped = new CountDownLatch(1);
        // The handler blocks until the latch is counted down, for at most 10 seconds. The reply
        // therefore arrives only after the screen has been paused and stopped.
        server.route("test/slow", req -> {
            stopped.await(10, TimeUnit.SECONDS);
            return StandInServer.reply(1, "已保存", null);
        });
        // execute() is called directly here, so events is cleared by hand, as run() would do.
        events.clear();
        OkHttpUtils.post().setPath("test/slow").build().execute(new ResponseCallback(screen.get()) {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                events.add("after");
            }
        });
        // Stopping the screen before releasing the latch makes the reply land on a stopped
        // activity. The test passes only if onAfter still runs.
        screen.pause().stop();
        stopped.countDown();
        await(() -> events.contains("after"));
    }

    @Test
    public void responseAndJsonCallbacks() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        route("test/done", StandInServer.reply(1, "已保存", null));
        // uid is sent as a POST parameter and checked afterwards in the server's request log.
        run(OkHttpUtils.post().setPath("test/done").addParams("uid", UID).build(), new ResponseCallback(activity) {
            @Override
            public void onResponse(Bean response, int id) {
                super.onResponse(response, id);
                events.add(response.getCode());
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                events.add("after");
            }
        });
        assertEquals(1, events.get(0));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // The newest log entry belongs to this request, so it must contain "uid=" followed by UID.
        assertTrue(server.log.get(server.log.size() - 1).contains("uid=" + UID));

        route("test/html", new StandInServer.Raw(200, "<html>"));
        // JsonCallback given an HTML body with status 200 is expected to deliver an empty
        // JSONObject of length 0, not an error.
        run(OkHttpUtils.get().setPath("test/html").build(), new JsonCallback() {
            @Override
            public void onResponse(org.json.JSONObject response, int id) {
                events.add(response.length());
            }

            @Override
            public void onAfter(int id) {
                events.add("after");
            }
        });
        assertEquals(0, events.get(0));
    }
}
