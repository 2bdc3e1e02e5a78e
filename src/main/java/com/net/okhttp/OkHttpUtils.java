/*
 * Static entry point of the HTTP layer. get and post hand out builders, getServerUrl gives the
 * base that paths are added to, one shared OkHttpClient sends every call, and getDelivery brings
 * results back to the main thread.
 */
package com.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import cn.cyladex.com.lija.R;

import com.common.app.MyApplication;
import com.common.app.SharePreferenceUtil;
import com.net.okhttp.builder.GetBuilder;
import com.net.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry of the HTTP layer. Paths are relative to the server address: the stored preference
 * "server_url" when set, else the string resource server_url.
 */
public class OkHttpUtils {
    /**
     * Made on first use under the class lock, then shared by RequestCall and ManageOssUpload.
     */
    private static OkHttpClient client;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * Read on every call, so a changed preference applies to the next request built.
     */
    public static String getServerUrl() {
        return SharePreferenceUtil.getString("server_url",
                MyApplication.getInstance().getString(R.string.server_url));
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Posts to the main thread. */
    public static Handler getDelivery() {
        // A new Handler is made on each call, always bound to the main looper.
        return new Handler(Looper.getMainLooper());
    }
}
