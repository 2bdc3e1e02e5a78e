package com.net.okhttp.utils;

import android.util.Log;

public class L {
    public static boolean debug = true;

    public static void e(String msg) {
        if (debug) {
            Log.e("OkHttp", String.valueOf(msg));
        }
    }
}
